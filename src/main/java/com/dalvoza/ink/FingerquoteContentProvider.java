package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.text.Html;
import android.widget.Toast;

import com.dalvoza.bizobj.Document;
import com.dalvoza.common.AppRestrictionsUtil;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.utils.DSLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers only. The private constructor prevents instances and outside subclasses.
 */
public abstract class FingerquoteContentProvider
{
    private FingerquoteContentProvider()
    {
    }

    /**
     * Generates an Intent that can be used to share one or more files stored in a ContentProvider.
     * 
     * @param context
     * @param d the Document to share
     * @return the share Intent, or null if there are no documents to share
     */
    public static Intent buildShareIntent(Context context, Document d)
    {
        // Single-document form of the list overload.
        return buildShareIntent(context, Collections.singletonList(d));
    }

    /**
     * Generates an Intent that can be used to share one or more files stored in a ContentProvider.
     * 
     * @param context
     * @param ds the Documents to share
     * @return the share Intent, or null if there are no documents to share
     */
    public static Intent buildShareIntent(Context context, List<? extends Document> ds)
    {
        // An empty list gives null, and no files are written.
        if (ds.size() < 1)
            return null;

        // Each document is first copied into app-private storage. Documents that fail to copy are
        // left out.
        ArrayList<Uri> docUris = getDocUris(context, ds);
        if (docUris.isEmpty())
            return null;

        String subject;
        // Three files give the formatted Sharing_XDocuments text. One file gives its own name,
        // e.g. "contract.pdf", before the signed-with suffix.
        if (docUris.size() > 1)
            subject = String.format(Locale.getDefault(), context.getString(R.string.Sharing_XDocuments), docUris.size()) + " ";
        else
            subject = docUris.get(0).getLastPathSegment();
        subject += " - " + context.getString(R.string.Sharing_SignedWithDocusign);

        String shareText = "<br><br><a href=\"https://www.signing-vendor.example/campaigns/try?_dsc=0000000000000000\">Securely</a> signed with <a href=\"https://www.signing-vendor.example/s/000000\">SignVendor&reg;</a>.";

        // The second setType replaces the first, so receivers match on application/pdf. The read
        // grant lets them open the FileProvider Uris.
        return new Intent(android.content.Intent.ACTION_SEND_MULTIPLE).setType("text/html")
            .setType("application/pdf")
            .putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
            .putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareText))
            .putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, docUris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static Intent buildShareChooser(Context context, Intent shareIntent)
    {
        return Intent.createChooser(shareIntent, context.getString(R.string.Sharing_SendDocumentVia));
    }

    /**
     * Builds a share intent chooser using only the specified apps.
     *
     * @param context Context
     * @param doc The document to share with
     * @param allowedApps
     * An array of Strings that should contain activity app names that should only be shown if they are found in the
     * list of apps from the send intent
     * @return The new Intent or null if there are no activities available
     */
    public static Intent buildShareIntentChooser(Context context, Document doc, String[] allowedApps)
    {
        return buildShareIntentChooser(context, Collections.singletonList(doc), allowedApps);
    }

    /**
     * Builds a share intent chooser using only the specified apps.
     *
     * @param context Context
     * @param docs The documents to share with
     * @param allowedApps
     * An array of Strings that should contain activity app names that should only be shown if they are found in the
     * list of apps from the send intent
     * @return The new Intent or null if there are no activities available
     */
    public static Intent buildShareIntentChooser(Context context,
            List<? extends Document> docs,
            String[] allowedApps)
    {
        // Same rules and subject as buildShareIntent, with an added filter on allowed apps.
        if (docs.size() < 1)
            return null;

        Intent shareIntent = null;
        ArrayList<Uri> docUris = getDocUris(context, docs);
        if (docUris.isEmpty())
            return null;

        String subject;
        if (docUris.size() > 1)
            subject = String.format(Locale.getDefault(), context.getString(R.string.Sharing_XDocuments), docUris.size()) + " ";
        else
            subject = docUris.get(0).getLastPathSegment();
        subject += " - " + context.getString(R.string.Sharing_SignedWithDocusign);

        String shareText = "<br><br><a href=\"https://www.signing-vendor.example/campaigns/try?_dsc=0000000000000000\">Securely</a> signed with <a href=\"https://www.signing-vendor.example/s/000000\">SignVendor&reg;</a>.";

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE).setType("text/html")
            .setType("application/pdf")
            .putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
            .putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareText))
            .putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, docUris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Lists every app that can take the send intent. getAllowedIntents then narrows that list
        // to allowedApps.
        List<ResolveInfo> mResInfoList = context.getPackageManager().queryIntentActivities(sendIntent, 0);

        // Keep only the intents for the allowed apps.
        List<Intent> newIntents = AppRestrictionsUtil.getAllowedIntents(mResInfoList, allowedApps, context.getPackageName(), sendIntent,
                                                                        null);
        if (newIntents.size() < 1)
        {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.Sharing_no_Sharing_apps),
                Toast.LENGTH_LONG).show();
        }
        else
        {
            // Now create the share intent with the allowable apps list.
            shareIntent = Intent.createChooser(newIntents.remove(0),
                    context.getString(R.string.Sharing_HowWouldYouLikeToShare))
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, newIntents.toArray(new Intent[newIntents.size()]))
                    .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.Sharing_SendDocumentVia));
        }

        // Null when no allowed app was found. Otherwise the first allowed intent is the main
        // target and the rest are extra options.
        return shareIntent;
    }

    private static ArrayList<Uri> getDocUris(Context context, List<? extends Document> ds)
    {
        ArrayList<Uri> docUris = new ArrayList<Uri>();
        // One 4096-byte copy buffer is reused for every document.
        byte[] buf = new byte[4096];
        for (Document d : ds)
        {
            OutputStream outStream = null;
            InputStream inStream = null;

            try
            {
                // PDFs all should have PDF extensions, which makes sharing easier
                String fileName = d.getName();
                // The extension is added before sanitizing. E.g. "Q3 report/final" becomes "Q3
                // report/final.pdf" and then "Q3_report_final.pdf".
                if (!fileName.endsWith(".pdf"))
                    fileName += ".pdf";
                fileName = sanitizeFileName(fileName);

                // Counts files already added with the same base name, optionally followed by
                // "(n)". E.g. three documents named "a.pdf" are saved as "a.pdf", "a(1).pdf" and
                // "a(2).pdf".
                int i = 0;
                for (Uri u : docUris)
                {
                    Pattern pat = Pattern.compile(fileName.substring(0, fileName.lastIndexOf('.')) +
                        "\\(?\\d?\\)?" +
                        fileName.substring(fileName.lastIndexOf('.')));
                    Matcher m = pat.matcher(u.getLastPathSegment());
                    if (m.find())
                        i++;
                }
                if (i > 0)
                    fileName = fileName.substring(0, fileName.lastIndexOf('.')) +
                        "(" + i + ")" + fileName.substring(fileName.lastIndexOf('.'));

                // MODE_PRIVATE overwrites any earlier file of the same name in the app's files
                // directory.
                outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                inStream = d.getDataStream();
                DSUtil.pipe(inStream, outStream, buf);
                // getFileStreamPath resolves to the file just written by openFileOutput. The Uri
                // is added only after the copy completes.
                docUris.add(FileProvider.getUriForFile(context,
                                                       "com.dalvoza.ink.fileprovider",
                                                       context.getFileStreamPath(fileName)));
            }
            catch (FileNotFoundException notfound)
            {
                // A failed document is logged and skipped, and the loop moves on to the next one.
                DSLog.e(TAG, "Unable to find file for share intent");
            }
            catch (IOException ioex)
            {
                DSLog.e(TAG, ioex.getMessage());
            }
            finally
            {
                // Both streams are closed for every document, whether or not its copy succeeded.
                try
                {
                    if (inStream != null)
                        inStream.close();
                    if (outStream != null)
                        outStream.close();
                }
                catch (IOException ioex)
                {
                    DSLog.e(TAG, ioex.getMessage());
                }
            }
        }
        return docUris;
    }

    public static Intent buildStubShareIntent()
    {
        // Same action, type and read grant as the real share intent, but with an empty stream list
        // and no subject or text.
        return new Intent(android.content.Intent.ACTION_SEND_MULTIPLE)
                .setType("text/html")
                .setType("application/pdf")
                .putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, new ArrayList<Uri>())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Goes through the provided fileName and replaces any disallowed characters with a replacement character.
     *
     * @param fileName The original file name
     * @return The new String which can be used as a file name.
     */
    public static String sanitizeFileName(String fileName)
    {
        // Null in, null out.
        if (fileName == null)
            return null;

        // Characters are replaced one for one, so the length never changes.
        StringBuffer buf = new StringBuffer(fileName);
        char replacement = '_';
        for (int i = 0; i < buf.length(); i++)
        {
            char c = buf.charAt(i);
            // letters and digits of any locale are kept, as are '_', '-' and '.'
            if (!(Character.isLetterOrDigit(c)
                  || c == '_'
                  || c == '-'
                  || c == '.'))
            {
                // E.g. "a:b c.pdf" becomes "a_b_c.pdf".
                buf.setCharAt(i, replacement);
            }
        }
        return buf.toString();
    }

    private static final String TAG = FingerquoteContentProvider.class.getSimpleName();
}
