/*
 * Builds the list of share targets for a document or for a CC-recipient flow, filtered by the
 * stored share restrictions. newInstance packs the document and recipients into the arguments, and
 * getSourceIntents reads them back, builds a share intent, queries the activities that handle it
 * and keeps one explicit intent per allowed package. When recipients are given and no restrictions
 * exist, email apps are dropped and an in-app recipients activity is put first. onCreateView
 * reuses the base layout and shows a heading.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoza.bizobj.Document;
import com.dalvoza.ink.signing.SigningCCRecipients;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDocDialogFragment extends SourceCellDialogFragment<ShareDocDialogFragment.IShareDoc>
{
    public final static String TAG = ShareDocDialogFragment.class.getSimpleName();
    private final static String PARAM_DOCUMENT = TAG+".paramDocument";
    private final static String PARAM_SVL = TAG+".paramSVL";

    public interface IShareDoc extends SourceDialogListener<ShareDocDialogFragment> {};

    public ShareDocDialogFragment()
    {
        super(IShareDoc.class);
    }

    public static ShareDocDialogFragment newInstance(Document d)
    {
        return newInstance(d, null);
    }

    public static ShareDocDialogFragment newInstance(SigningCCRecipients svl)
    {
        return newInstance(null, svl);
    }

    /**
     * Either value may be null; the single-argument overloads pass null for the other.
     */
    public static ShareDocDialogFragment newInstance(Document d, SigningCCRecipients svl)
    {
        ShareDocDialogFragment sddf = new ShareDocDialogFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_DOCUMENT, d);
        b.putParcelable(PARAM_SVL, svl);

        sddf.setArguments(b);

        return sddf;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // The base layout must contain grabdoc_title, which is given the heading text and made
        // visible.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        TextView tv = v.findViewById(R.id.grabdoc_title);
        tv.setText(getString(R.string.SVL_ShareDocumentVia));
        tv.setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public List<Intent> getSourceIntents()
    {
        Activity act = getActivity();
        PackageManager pm = act.getPackageManager();
        Bundle args = getArguments();
        SigningCCRecipients signingCCRecipients = (SigningCCRecipients) args.getParcelable(PARAM_SVL);
        Document doc = args.getParcelable(PARAM_DOCUMENT);
        // Keyed by package name, so each app appears once; a later activity from the same package
        // replaces an earlier one, and HashMap leaves the order of the targets unspecified.
        HashMap<String, Intent> intents = new HashMap<>();

        Intent shareIntent;
        // Without a document, the provider's stub share intent is used to find handlers.
        if (doc != null)
        {
            shareIntent = FingerquoteContentProvider.buildShareIntent(getActivity(), doc);
        }
        else
        {
            shareIntent = FingerquoteContentProvider.buildStubShareIntent();
        }

        // Get restrictions list for allowed app names
        final String[] allowedAppNames = ObjectPersistenceFactory
                .buildIRestrictions(getActivity())
                .getDocumentShareRestrictions();

        // Filter options that are in restriction list only
        for(ResolveInfo ri: pm.queryIntentActivities(shareIntent, 0))
        {
            final String packageName = ri.activityInfo.packageName;

            boolean addApp = false;

            // This app's own activities are always kept, whatever the restrictions say.
            if( packageName.equalsIgnoreCase(getActivity().getPackageName()))
            {
                addApp = true;
            }
            else if( allowedAppNames != null && allowedAppNames.length > 0 )
            {
                for(String allowedApp: allowedAppNames)
                {
                    // The "Drive" entry is matched by a fixed package fragment instead of by its
                    // name.
                    if( allowedApp.equalsIgnoreCase("Drive"))
                    {
                        // Nasty special case for displaying "Drive,"
                        if( packageName.contains("com.google.android.apps.docs"))
                        {
                            addApp = true;
                            break;
                        }
                    }
                    else
                    if(    packageName.equalsIgnoreCase(allowedApp)
                        // Match allowedApp resource restriction to package name as best we can
                        || packageName.contains("com." + allowedApp.toLowerCase()))
                    {
                        // Other entries match the exact package, ignoring case, or any package
                        // containing "com." plus the lower-cased entry; for example, "Notes"
                        // matches "com.notes.app".
                        addApp = true;
                        break;
                    }
                }
            }
            else
            {
                // No restrictions
                addApp = true;
            }

            if( addApp )
            {
                // Copies the share intent and targets that one activity, so picking it skips the
                // system chooser.
                intents.put(ri.activityInfo.packageName, new Intent(shareIntent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
            }
        }

        List<Intent> shareIntents = new ArrayList<>();

        if ( signingCCRecipients != null )
        {
            // If package name restrictions are in place we should not allow returning a
            // cc / svl recipient.

            if (    allowedAppNames == null
                    || allowedAppNames.length <= 0)
            {
                // dummy intent to find the apps that handle email SENDTO intents
                Intent dummyEmailIntent = new Intent(Intent.ACTION_SENDTO);
                // Only the mailto scheme matters here; the intent is never sent, only used to find
                // the email handlers.
                dummyEmailIntent.setData(Uri.parse("mailto:someone@mail.example"));

                // remove any apps with package names that can handle email SENDTO intents from intents shown
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(dummyEmailIntent, 0);
                for (ResolveInfo info : resolveInfos)
                {
                    // Email apps are dropped because the recipients activity below replaces them.
                    intents.remove(info.activityInfo.packageName);
                }

                // Added before the other targets, so it is listed first.
                shareIntents
                        .add(new Intent(getActivity(), DSSVLActivity.class)
                                .putExtra(DSSVLActivity.PARAM_SVL_DATA, signingCCRecipients));
            }
        }

        // The remaining app intents follow in the map's iteration order.
        shareIntents.addAll(intents.values());

        return shareIntents;
    }
}
