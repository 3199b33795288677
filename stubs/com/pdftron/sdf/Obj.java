// Stand-in for PDFTron's com.pdftron.sdf.Obj (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls: a PDF dictionary object.
package com.pdftron.sdf;

import java.util.LinkedHashMap;
import java.util.Map;

public class Obj {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /** Removes the entry under the key. */
    public void d(String key) {
        entries.remove(key);
    }

    /** Puts a rectangle (four numbers) under the key. */
    public void J(String key, double x1, double y1, double x2, double y2) {
        entries.put(key, new double[] {x1, y1, x2, y2});
    }

    public Object get(String key) {
        return entries.get(key);
    }
}
