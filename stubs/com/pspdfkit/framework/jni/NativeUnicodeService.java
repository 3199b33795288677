// Stand-in for PSPDFKit's native binding type com.pspdfkit.framework.jni.NativeUnicodeService
// (PSPDFKit for Android, not served by any registry): the text services that the native engine
// asks of Java, which UnicodeServiceImpl in the tree provides.
package com.pspdfkit.framework.jni;

import com.pspdfkit.datastructures.Range;

import java.util.ArrayList;
import java.util.EnumSet;

public abstract class NativeUnicodeService {
    public abstract ArrayList<Range> regexSearch(String pageText, String expression, EnumSet<NativeCompareOptionsFlags> compareOptions);

    public abstract ArrayList<String> splitIntoCodepoints(String string);

    public abstract String uppercaseString(String string);

    public abstract String lowercaseString(String string);
}
