/* Stand-in for the absent com.cyvavan framework: an OAXMLReader that returns the first top level object of a file. Written from its callers in this project. */
package com.cyvavan.xml;

import java.io.File;

public class OAXMLReader1 extends OAXMLReader {
    /** The first top level object (or Hub) of the file; null when it has none. */
    public Object read(String fileName) throws Exception {
        Object[] objs = read(new File(fileName));
        return objs.length == 0 ? null : objs[0];
    }
}
