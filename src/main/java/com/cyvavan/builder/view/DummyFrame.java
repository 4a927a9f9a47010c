/*
 * Sets the window icon from the app icon resource when that resource exists; the frame has no
 * other content.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.resource.Resource;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class DummyFrame extends JFrame {

    public DummyFrame() {

        URL url = getClass().getResource(Resource.getJarImageDir() + "/" + Resource.getValue("Image.AppIcon"));
        // When the resource is not found, the default icon stays.
        if (url != null) {
            ImageIcon ii = new ImageIcon(url);
            setIconImage(ii.getImage());
        }
    }

}
