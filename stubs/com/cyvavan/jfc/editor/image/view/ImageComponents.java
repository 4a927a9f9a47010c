/* Stand-in for the absent com.cyvavan framework: anchor class for the image editor's icons (image/*.gif next to it). Written from its callers in this project. */
package com.cyvavan.jfc.editor.image.view;

public class ImageComponents {
}
