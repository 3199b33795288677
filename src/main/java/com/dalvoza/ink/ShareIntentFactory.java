package com.dalvoza.ink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalvoza.bizobj.Document;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;

import app.config.ConfigParam;
import app.envelope.AppLog;
import app.envelope.AppRestrictions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Factory class that builds and returns intents that can be used to share documents with applications that are
 * installed on the device.
 */
public abstract class ShareIntentFactory
{
  /**
   * Log tag for the error paths in exportDocumentUris.
   */
  private final static String TAG = "k3";
  /**
   * Builds and returns a share intent for the given documents, directed at the given component.
   * @param context the context used to initialize the intent
   * @param documents the documents to be included with generated intent
   * @param component the component that the intent will be directed to
   * @return The intent that was created or null if the operation failed
   */
  public static Intent createShareIntentForComponent(Context context, List<? extends Document> documents, ComponentName component)
  {
    // An empty list returns null before any file is written.
    if (documents.size() < 1)
    {
      return null;
    }
    else
    {
      // Passing true means the result is always a plain ACTION_SEND_MULTIPLE intent and never a
      // nested chooser. Without it, setComponent would aim at the chooser rather than at the
      // requested app.
      Intent intent = createMultiDocumentShareIntent(context, documents, true);

      // The intent is null when no document could be exported.
      if (intent != null)
      {
        //Redirect the email intent to the requested component
        if (component != null)
        {
          intent.setComponent(component);
        }
      }

      return intent;
    }
  }

  /**
   * Builds and returns an intent that will be passed to the 'how would you like to share?' chooser that
   * is displayed to the user.
   * @param context the context to be used to build the intent
   * @param document the document to be included with the intent
   * @param packageFilter Packages to filter.
   * @return The intent to be passed to the chooser (wrapped inside another intent)
   */
  public static Intent createSingleDocumentChooser(Context context, Document document, String[] packageFilter )
  {
    Intent uriIntent = null;
    Intent chooserIntent = null;

    // A non-empty filter asks for a plain intent. Only without a filter, and above SDK 28, does
    // the helper return a chooser with its own labeled targets.
    if(packageFilter != null && packageFilter.length > 0)
    {
      uriIntent = createSingleDocumentEmailIntent(context, document, true);
    }
    else
    {
      uriIntent = createSingleDocumentEmailIntent(context, document, false);
    }

    PackageManager pm = context.getPackageManager();

    // The result stays null, with no toast, when export failed or no PackageManager is available.
    if (pm != null && uriIntent != null)
    {
      // Get all of the apps that can respond to an email
      List<ResolveInfo> resInfo = pm.queryIntentActivities(uriIntent, 0);
      // The resolved activities are narrowed by packageFilter. This app's own package name is
      // passed in as well.
      List<Intent> targetIntents = AppRestrictions.buildTargetIntents(resInfo, packageFilter,context.getPackageName(), uriIntent, null);

      //Remove unwanted apps
      DSUtil.removeAppsFromIntentListByConnectedAppSettings(context, targetIntents);

      //Remove com.android.systemui from the options when the system chooser is present
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        // systemui entries are dropped only when one of the targets is the platform chooser
        // activity. Class names are compared ignoring case.
        boolean isChooserActivityPresent = false;
        for (Intent intent : targetIntents) {
          if (intent.getComponent() != null && intent.getComponent().getClassName().equalsIgnoreCase("com.android.internal.app.chooseractivity")) {
            isChooserActivityPresent = true;
            break;
          }
        }
        for (Iterator<Intent> itr = targetIntents.iterator(); itr.hasNext(); ) {
          Intent intent = itr.next();
          if (isChooserActivityPresent && intent.getComponent() != null && intent.getComponent().getPackageName().equalsIgnoreCase("com.android.systemui")) {
            itr.remove();
          }
        }
      }

      // If filtering removed every target, the user sees a toast and null is returned.
      if(targetIntents.size() < 1)
      {
        Toast.makeText(context.getApplicationContext(), context.getString(R.string.Sharing_no_Sharing_apps), Toast.LENGTH_LONG).show();
      }
      else
      {
        // The first target becomes the chooser's main intent. remove(0) takes it out so it is not
        // listed twice. Example: 3 targets give 1 main intent and 2 initial intents.
        chooserIntent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.Sharing_HowWouldYouLikeToShare))
                              .putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Intent[targetIntents.size()]))
                              .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.Sharing_SendDocumentVia));
      }
    }

    return chooserIntent;
  }

  /**
   * Builds and returns an intent that will be passed to the 'how would you like to share?' chooser that
   * is displayed to the user.
   * @param context the context to be used to build the intent
   * @param documents the documents to be included in the email
   * @param packageFilter Packages to filter.
   * @return The intent to be passed to the chooser (wrapped inside another intent)
   */
  public static Intent createMultipleDocumentChooser(Context context, List<? extends Document> documents, String[] packageFilter)
  {
    Intent chooserIntent = null;

    // An empty list returns null before any file is written.
    if (documents.size() < 1)
    {
      return null;
    }
    else
    {
      Intent shareIntent =  null;

      if(packageFilter != null && packageFilter.length > 0)
      {
        shareIntent = createMultiDocumentShareIntent(context,documents,true);
      }
      else
      {
        shareIntent = createMultiDocumentShareIntent(context,documents,false);
      }

      // The share intent is null when no document could be exported.
      if (shareIntent == null)
      {
        return null;
      }

      PackageManager pm = context.getPackageManager();

      // Get all of the apps that can respond to an email
      List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
      // The resolved activities are narrowed by packageFilter, as in createSingleDocumentChooser.
      List<Intent> targetIntents = AppRestrictions.buildTargetIntents(resInfo, packageFilter,context.getPackageName(), shareIntent, null);

      //Remove unwanted apps
      DSUtil.removeAppsFromIntentListByConnectedAppSettings(context, targetIntents);

      //Remove com.android.systemui from the options when the system chooser is present
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        // Same systemui filtering as the single-document chooser: only applied when the platform
        // chooser activity is among the targets.
        boolean isChooserActivityPresent = false;
        for (Intent intent : targetIntents) {
          if (intent.getComponent() != null && intent.getComponent().getClassName().equalsIgnoreCase("com.android.internal.app.chooseractivity")) {
            isChooserActivityPresent = true;
            break;
          }
        }
        for (Iterator<Intent> itr = targetIntents.iterator();
             itr.hasNext(); ) {
          Intent intent = itr.next();
          if (isChooserActivityPresent && intent.getComponent() != null && intent.getComponent().getPackageName().equalsIgnoreCase("com.android.systemui")) {
            itr.remove();
          }
        }
      }

      // No remaining targets means a toast and a null result.
      if(targetIntents.size() < 1)
      {
        Toast.makeText(context.getApplicationContext(), context.getString(R.string.Sharing_no_Sharing_apps), Toast.LENGTH_LONG).show();
      }
      else
      {
        // The first target is the main intent and the rest are initial intents, so each appears
        // once.
        chooserIntent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.Sharing_HowWouldYouLikeToShare))
                              .putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Intent[targetIntents.size()]))
                              .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.Sharing_SendDocumentVia));
      }
    }

    return chooserIntent;
  }

  /**
   * Given a {@link List} of {@link Document}(s), this method creates a corresponding {@link ArrayList} of
   * {@link Uri}s that can in turn be used in various {@link Intent}s.
   * @param context the {@link Context} used to create {@link Uri}s.
   * @param documents the {@link List} of {@link Document}(s) used to create the {@link Uri}s.
   * @return {@link ArrayList} of {@link Uri}s.
   */
  private static ArrayList<Uri> exportDocumentUris(Context context, List<? extends Document> documents)
  {
    // Documents that fail are logged and skipped. The result keeps input order and may be shorter
    // than the input, or empty.
    ArrayList<Uri> uriList = new ArrayList<Uri>();
    // One copy buffer is reused for every document.
    byte[] buffer = new byte[4096];
    InputStream in = null;
    OutputStream out = null;

    for (Document doc : documents)
    {
      // The outer catch logs any other failure, including close errors, and moves on to the next
      // document.
      try
      {
        try
        {
          String fileName = doc.getName();
          Pattern shareRegex;
          int fileDuplicateCount = 0;

          // The check is case-sensitive, so "a.PDF" becomes "a.PDF.pdf".
          if (!fileName.endsWith(".pdf"))
          {
            fileName = fileName + ".pdf";
          }

          // Names are sanitized before the duplicate check so it compares the same names that are
          // written to disk.
          fileName = sanitizeFileName(fileName);

          //Duplicate files logic
          for (Uri uri : uriList)
          {
            // Each earlier URI whose last segment contains this name, with or without a one-digit
            // "(n)", counts once. Example: exporting "report.pdf" three times yields "report.pdf",
            // then "report(1).pdf", then "report(2).pdf".
            shareRegex = Pattern.compile(fileName.substring(0, fileName.lastIndexOf('.')) + "\\(?\\d?\\)?" + fileName.substring(fileName.lastIndexOf('.'), fileName.length()));

            Matcher duplicateFileMatcher = shareRegex.matcher(uri.getLastPathSegment());

            if (duplicateFileMatcher.find())
            {
              fileDuplicateCount++;
            }
          }

          if (fileDuplicateCount > 0)
          {
            // The "(n)" suffix is added after sanitizing, so its parentheses stay in the file
            // name.
            fileName = fileName.substring(0, fileName.lastIndexOf('.')) + "(" + fileDuplicateCount + ")" + fileName.substring(fileName.lastIndexOf('.'), fileName.length());
          }

          // MODE_PRIVATE replaces any existing file of the same name in the app's files directory.
          out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
          in = doc.getDataStream();

          //Prepare the pdf file to be shared
          DSUtil.pipe(in, out, buffer);

          // This is the same file that openFileOutput just wrote.
          File pdfFile = context.getFileStreamPath(fileName);

          // The authority must match a FileProvider declared for this app. Otherwise getUriForFile
          // throws, and the outer catch skips this document.
          Uri uri = FileProvider.getUriForFile(context,
                  "com.dalvoza.ink.fileprovider",
                  pdfFile);
          uriList.add(uri);
        }
        catch (FileNotFoundException ex)
        {
          // The document is skipped and no URI is added for it.
          AppLog.logError(TAG, "Unable to find file for share intent");
        }
        finally
        {
          if (in != null)
          {
            in.close();
          }

          if (out != null)
          {
            out.close();
          }
        }
      }
      catch (Exception ex)
      {
        AppLog.logError(TAG, ex.getMessage());
      }
    }

    return uriList;
  }

  /**
   * Given a {@link Document}, this method creates the {@link Intent} that will be launched to send the email.
   * @param context the {@link Context} used to create the {@link Intent}.
   * @param document the {@link Document} associated withe intent.
   * @return newly created {@link Intent}.
   */
  private static Intent createSingleDocumentEmailIntent(Context context, Document document, boolean hasPackageFilter)
  {
    // Returns null if the document could not be exported. Above SDK 28 with no filter, it returns
    // a chooser. Otherwise it returns the plain send intent.
    Intent emailIntent = null;
    Intent chooserIntent = null;
    ArrayList<Uri> uriList = exportDocumentUris(context, Collections.singletonList(document));

    if (uriList.size() == 0)
    {
      return null;
    }

    //Draft out the email
    String subject = context.getString(R.string.Sharing_Signed_with_DocuSign_fileName, uriList.get(0).getLastPathSegment());

    // An empty config value falls back to the fixed trial URL.
    String inkDownloadUrl = DSApplication.getInstance().getDsFeature().toLabel(ConfigParam.SHARE_EMAIL_CTA_DEEP_LINK);
    if (inkDownloadUrl.isEmpty()) {
      inkDownloadUrl = "https://trial.example/androidfreetrial";
    }

    String string1 = context.getString(R.string.Sharing_email_msg1);
    String string2 = context.getString(R.string.Sharing_email_msg2);

    // The email body is both message strings followed by the download URL, with no separator
    // added.
    String body = string1 +  string2 + inkDownloadUrl;
    String ctaUrl = "https://applink.example/APP_ID/app";
    String messagingText  = context.getString(R.string.Sharing_messaging_app_text,ctaUrl);

    // Only above SDK 28 and without a package filter is a chooser with per-app labeled intents
    // built here.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !hasPackageFilter) {
      emailIntent = new Intent();
      emailIntent.setAction(Intent.ACTION_SEND)
              .setType("text/html")
              .setType("application/pdf")
              .putExtra(Intent.EXTRA_SUBJECT, subject)
              .putExtra(Intent.EXTRA_TEXT, body)
              .putExtra(Intent.EXTRA_STREAM, uriList.get(0))
              .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      PackageManager pm = context.getPackageManager();
      // This rfc822 query is used only to find a WhatsApp target. Its attachment is the same
      // single URI.
      Intent tempIntent = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
      chooserIntent = Intent.createChooser(emailIntent, null);
      List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(tempIntent, 0);
      List<LabeledIntent> genericIntentList = new ArrayList<>();
      for (int i = 0; i < resolveInfoList.size(); i++) {
        ResolveInfo ri = resolveInfoList.get(i);
        String packageName = ri.activityInfo.packageName;
        // Only the first matching package is kept, because of the break.
        if (packageName.contains("whatsapp")) {
          Intent genericIntent = new Intent()
                  .setComponent(new ComponentName(packageName, ri.activityInfo.name))
                  .setAction(Intent.ACTION_SEND)
                  .putExtra(Intent.EXTRA_TEXT, messagingText)
                  .setType("message/rfc822")
                  .putExtra(Intent.EXTRA_STREAM, uriList.get(0))
                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          genericIntentList.add(new LabeledIntent(genericIntent, packageName, ri.loadLabel(pm), ri.icon));
          break;
        }
      }
      // Every app that handles the PDF send intent gets its own labeled entry with a fixed
      // component.
      List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
      for (int i = 0; i < resInfo.size(); i++) {
        ResolveInfo ri = resInfo.get(i);
        String packageName = ri.activityInfo.packageName;
        Intent genericIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setComponent(new ComponentName(packageName, ri.activityInfo.name))
                .setType("text/html")
                .setType("application/pdf");
        // Packages whose name contains "messaging" get the short text and no attachment.
        if (packageName.contains("messaging")) {
          genericIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name))
                  .putExtra(Intent.EXTRA_SUBJECT, subject)
                  .putExtra(Intent.EXTRA_TEXT, messagingText)
                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else{
          // Every other app gets the full email body and the PDF attachment.
          genericIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name))
                  .putExtra(Intent.EXTRA_SUBJECT, subject)
                  .putExtra(Intent.EXTRA_TEXT, body)
                  .putExtra(Intent.EXTRA_STREAM, uriList.get(0))
                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        genericIntentList.add(new LabeledIntent(genericIntent, packageName, ri.loadLabel(pm), ri.icon));
      }
      // The labeled intents are offered alongside the chooser's own targets.
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, genericIntentList.toArray(new LabeledIntent[genericIntentList.size()]));
    }
    else{
      // This plain intent is returned as is; the caller builds the chooser.
      emailIntent = new Intent(Intent.ACTION_SEND)
              .setType("text/html")
              .setType("application/pdf")
              .putExtra(Intent.EXTRA_SUBJECT, subject)
              .putExtra(Intent.EXTRA_TEXT, body)
              .putExtra(Intent.EXTRA_STREAM, uriList.get(0))
              .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      chooserIntent = emailIntent;
    }
    return chooserIntent;
  }

  /**
   * Given a {@link List} of {@link Document}(s), this method creates the {@link Intent} that will be launched
   * to send the email.
   * @param context the {@link Context} used to create the {@link Intent}.
   * @param documents the {@link List} of {@link Document}(s) used to create the {@link Uri}(s) that will be
   *                    sent with the email.
   * @return newly created {@link Intent}.
   */
  private static Intent createMultiDocumentShareIntent(Context context, List<? extends Document> documents, boolean hasPackageFilter)
  {
    Intent shareIntent = null;
    Intent chooserIntent = null;
    ArrayList<Uri> uriList = exportDocumentUris(context, documents);
    // The count is of exported files, not requested documents, so failed documents do not appear
    // in the subject.
    int docCount = uriList.size();
    String subject;

    if (docCount == 0)
    {
      return null;
    }
    else if (docCount > 1)
    {
      // With more than one file the subject uses the plural count, e.g. 3 files give the
      // three-documents form. A single file uses its name instead.
      subject = context.getResources().getQuantityString(R.plurals.Share_Signed_with_DocuSign_XDocuments, docCount, docCount);
    }
    else
    {
      subject = context.getString(R.string.Sharing_Signed_with_DocuSign_fileName, uriList.get(0).getLastPathSegment());
    }

    String inkDownloadUrl = DSApplication.getInstance().getDsFeature().toLabel(ConfigParam.SHARE_EMAIL_CTA_DEEP_LINK);
    // An empty config value falls back to the fixed trial URL.
    if (inkDownloadUrl.isEmpty()) {
      inkDownloadUrl = "https://trial.example/androidfreetrial";
    }

    String string1 = context.getString(R.string.Sharing_email_msg1);
    String string2 = context.getString(R.string.Sharing_email_msg2);

    String body = string1 + string2 + inkDownloadUrl;
    String ctaUrl =  "https://applink.example/APP_ID/app";
    String messagingText  = context.getString(R.string.Sharing_messaging_app_text,ctaUrl);

    // Only above SDK 28 without a package filter is a chooser built here. Otherwise the plain
    // intent is returned.
    if( Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !hasPackageFilter)
    {
      shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE)
              .setType("text/html")
              .setType("application/pdf")
              .putExtra(Intent.EXTRA_SUBJECT, subject)
              .putExtra(Intent.EXTRA_TEXT, body)
              .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
              .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      chooserIntent = Intent.createChooser(shareIntent, null);
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
      List<LabeledIntent> genericIntentList = new ArrayList<>();
      for (int i = 0; i < resInfo.size(); i++) {
        ResolveInfo ri = resInfo.get(i);
        String packageName = ri.activityInfo.packageName;
        Intent genericIntent = new Intent()
                .setAction(Intent.ACTION_SEND_MULTIPLE)
                .setComponent(new ComponentName(packageName, ri.activityInfo.name))
                .setType("text/html")
                .setType("application/pdf");
        // WhatsApp targets get the short messaging text but still receive every attachment.
        if (packageName.contains("whatsapp")) {
          genericIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name))
                  .putExtra(Intent.EXTRA_SUBJECT, subject)
                  .putExtra(Intent.EXTRA_TEXT, messagingText)
                  .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else{
          genericIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name))
                  .putExtra(Intent.EXTRA_SUBJECT, subject)
                  .putExtra(Intent.EXTRA_TEXT, body)
                  .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        genericIntentList.add(new LabeledIntent(genericIntent, packageName, ri.loadLabel(pm), ri.icon));
      }
      // Each labeled intent carries the whole URI list, so all files go to every target.
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, genericIntentList.toArray(new LabeledIntent[genericIntentList.size()]));
    }
    else{
      shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE)
              .setType("text/html")
              .setType("application/pdf")
              .putExtra(Intent.EXTRA_SUBJECT, subject)
              .putExtra(Intent.EXTRA_TEXT, body)
              .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
              .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      chooserIntent = shareIntent;
    }
    return chooserIntent;
  }

  /**
   * Replaces each character other than a letter, digit, '_', '-' or '.' with '_'. Length never
   * changes. Example: "My Doc (v2).pdf" becomes "My_Doc__v2_.pdf".
   */
  public static String sanitizeFileName(String fileName)
  {
    StringBuffer sanitizedName = new StringBuffer(fileName);

    for (int i = 0; i < sanitizedName.length(); i++)
    {
      char c = sanitizedName.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.')
      {
        sanitizedName.setCharAt(i, '_');
      }
    }

    return sanitizedName.toString();
  }
}
