// Stand-in for PDFTron's com.pdftron.sdf.SDFDoc (PDFNet SDK, not served by any registry): the
// low-level document behind a PDFDoc.
package com.pdftron.sdf;

public class SDFDoc {
}
