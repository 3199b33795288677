// Stand-in for the scanning SDK's barcode format type, which the scanner configuration imports as
// barcodeformat.BarcodeFormat (a document scanner SDK that no registry serves).
package barcodeformat

enum class BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, PDF_417,
    QR_CODE, UPC_A, UPC_E
}
