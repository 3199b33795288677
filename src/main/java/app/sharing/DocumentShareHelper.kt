/*
 * Turns documents into a share intent. Each document's data file is copied into app-private
 * storage under a sanitized or numbered name and exposed as a FileProvider content URI. The URIs
 * are attached to a SEND_MULTIPLE intent along with a subject and HTML footer text.
 * createShareIntent is the only public entry, and it passes useGmailOnM as true, so it always gets
 * the plain intent rather than a chooser. Documents that fail to copy are skipped, so the URI list
 * can be shorter than the input.
 */
package app.sharing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import androidx.core.content.FileProvider
import app.util.StreamUtils
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.signing.ui.StringResources
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.regex.Pattern

object DocumentShareHelper {
    /**
     * Returns one URI per document that copies successfully, in input order. One 4096-byte buffer
     * is reused for every copy.
     */
    private fun prepareShareUris(context: Context, selectedDocuments: ArrayList<Document>): ArrayList<Uri> {
        val buffer: ByteArray
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        val files: ArrayList<Uri> = ArrayList<Uri>()
        buffer = ByteArray(4096)

        val selectedDocumentsSize = selectedDocuments.size
        for (i in 0 until selectedDocumentsSize) {
            try {
                val document = selectedDocuments[i]
                // A null name throws here; the Exception catch below then skips this document.
                val documentName = document.name ?: throw Exception("document Name is null")
                // The result of this check is not used
                documentName.endsWith(".pdf")
                val sanitizedDocumentName = sanitizeFileName(documentName)
                var counter = 0
                // Only URIs already prepared in this call are compared, not files already on disk.
                val iterator: Iterator<*> = files.iterator()

                // Count already prepared files that share this document's name
                while (iterator.hasNext()) {
                    val file = iterator.next() as Uri
                    // A name without a dot makes lastIndexOf return -1 and substring throw, which
                    // skips the document. This runs only once at least one URI exists.
                    val nameFront = documentName.substring(0, documentName.lastIndexOf('.'))
                    val nameEnd = documentName.substring(documentName.lastIndexOf('.'))
                    // The pattern is the raw name, an optional "(", an optional single digit, an
                    // optional ")", then the extension. The name is not escaped, so "." in it
                    // matches any character. For example, shared "a.pdf" files become "a.pdf",
                    // then "a(1).pdf" (counter 1), then "a(2).pdf", because the third one matches
                    // both earlier files.
                    val pattern = "$nameFront\\(?\\d?\\)?$nameEnd"
                    val matcher = Pattern.compile(pattern).matcher(file.getLastPathSegment())
                    if (matcher.find()) {
                        ++counter
                    }
                }

                var fName = sanitizedDocumentName
                if (counter > 0) {
                    val nameFront = documentName.substring(0, documentName.lastIndexOf('.'))
                    val nameEnd = documentName.substring(documentName.lastIndexOf('.'))
                    // The numbered name is built from the raw documentName, so only a name with
                    // counter 0 goes through sanitizeFileName.
                    fName = "$nameFront($counter)$nameEnd"
                }

                // MODE_PRIVATE overwrites an existing file with the same name.
                outputStream = context.openFileOutput(fName, Context.MODE_PRIVATE)
                inputStream = FileInputStream(document.data)
                StreamUtils.copyWithBuffer(
                        inputStream,
                        outputStream as FileOutputStream,
                        buffer
                )
                // The authority must match a FileProvider declared by the app whose paths cover
                // the files directory. Otherwise getUriForFile throws, and the catch skips the
                // document.
                val fileUri = FileProvider.getUriForFile(
                    context,
                    "com.dalvoza.ink.fileprovider",
                    context.getFileStreamPath(fName)
                )
                files.add(fileUri)
            } catch (e: Exception) {
                // Streams are closed and the document is skipped, so a single bad document does
                // not stop the others.
                inputStream?.close()
                outputStream?.close()
                continue
            } catch (t: Throwable) {
                // Errors that are not Exceptions, such as Error subclasses, still close the
                // streams but are rethrown and end the whole call.
                inputStream?.close()
                outputStream?.close()
                throw t
            }
            // The streams are closed after each successful copy, so only one pair is open at a
            // time.
            inputStream?.close()
            outputStream?.close()
        }
        return files
    }

    private fun buildShareIntent(context: Context, documents: ArrayList<Document>, useGmailOnM: Boolean): Intent {
        var sharableDocuments = prepareShareUris(context, documents)
        val num_files = sharableDocuments.size
        var stringBuilder: StringBuilder
        // Picks the subject prefix. More than one file gives the formatted count string followed
        // by " - "; exactly one gives that file's stored name followed by " - "; none gives an
        // empty prefix.
        val sharingSubject = if (num_files > 1) {
            stringBuilder = StringBuilder()
            stringBuilder.append(String.format(Locale.getDefault(), context.getString(StringResources.Sharing_XDocuments), num_files))
            stringBuilder.append(" - ").toString()
        } else if (num_files > 0) {
            stringBuilder = StringBuilder()
            stringBuilder.append(sharableDocuments[0].getLastPathSegment()).append(" - ")
                .toString()
        } else {
            ""
        }

        // The final subject is the prefix followed by the signed-with text; with zero files it is
        // only that text.
        stringBuilder = StringBuilder()
        stringBuilder.append(sharingSubject)
                .append(context.getString(StringResources.Sharing_SignedWithDocusign))
        val finalSharingSubject = stringBuilder.toString()
        val signed_with_docusign = "signed with <a href=\"https://www.vendor.example/\">Vendor&reg;</a>."
        val footer = "https://go.vendor.example/o/trial/?elqCampaignId=13497"
        val intent: Intent
        // A chooser is used only above API 28 when useGmailOnM is false. Both branches carry the
        // same action, type, extras and read-permission flag.
        val shareIntent: Intent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !useGmailOnM) {
            intent = Intent()
            // The second setType replaces the first, leaving application/pdf.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiver read the shared URIs.
            intent.setAction("android.intent.action.SEND_MULTIPLE")
                    .setType("text/html")
                    .setType("application/pdf")
                    .putExtra("android.intent.extra.SUBJECT", finalSharingSubject)
                    .putExtra("android.intent.extra.TEXT", Html.fromHtml("<br><br><a href=\"$footer\">Securely</a> $signed_with_docusign"))
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharableDocuments)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The chooser is given a null title.
            Intent.createChooser(intent, null as CharSequence?)
        } else {
            // The same intent is returned without a chooser, leaving the choice of receiving app
            // to the system.
            Intent("android.intent.action.SEND_MULTIPLE")
                    .setType("text/html")
                    .setType("application/pdf")
                    .putExtra("android.intent.extra.SUBJECT", finalSharingSubject)
                    .putExtra("android.intent.extra.TEXT", Html.fromHtml("<br><br><a href=\"$footer\">Securely</a> $signed_with_docusign"))
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharableDocuments)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return shareIntent
    }

    /**
     * Replaces each character that is not a letter, digit, '_', '-' or '.' with '_' one for one,
     * so the length is unchanged; "my doc (1).pdf" becomes "my_doc__1_.pdf".
     */
    private fun sanitizeFileName(documentName: String): String {
        val name = StringBuffer(documentName)
        val nameLength = name.length

        for (i in 0 until nameLength) {
            val c = name[i]
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
                name.setCharAt(i, '_')
            }
        }

        return name.toString()
    }

    /**
     * Wraps the single document in a list and always passes true for useGmailOnM.
     */
    fun createShareIntent(context: Context, selectedDocument: Document): Intent {
        val documents = ArrayList<Document>()
        documents.add(selectedDocument)
        return buildShareIntent(context, documents, true)
    }
}
