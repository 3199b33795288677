package com.dalvoza.ink;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.ink.utils.DSUiUtils;

/**
 * A dialog fragment which introduces tagging to the user
 */
public class TaggingIntroductionDialogFragment extends DSDialogFragment<TaggingIntroductionDialogFragment.IIntroduceTagging> implements View.OnClickListener
{
    public static final String TAG = TaggingIntroductionDialogFragment.class.getSimpleName();

    public TaggingIntroductionDialogFragment()
    {
        // The interface type passed up is the one whose callbacks getInterface() delivers, so the
        // host must implement IIntroduceTagging.
        super(IIntroduceTagging.class);
    }

    public static TaggingIntroductionDialogFragment newInstance()
    {
        return new TaggingIntroductionDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Use this as a dialog
        this.setStyle(STYLE_NO_TITLE, R.style.Theme_DocuSign_Light_Dialog_WithNoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout & set the click listeners
        View v = inflater.inflate(R.layout.tagging_introduction, container, false);
        v.findViewById(R.id.tagging_introduction_learn_more).setOnClickListener(this);

        // Get the typeface
        Typeface typeface = DSUiUtils.getRobotoMediumTypeface(getActivity());

        // A null typeface keeps the fonts defined in the layout.
        if (typeface != null)
        {
            // Set the typeface for textviews and button programmatically
            ((TextView) v.findViewById(R.id.tagging_intro_title)).setTypeface(typeface);
            ((Button) v.findViewById(R.id.tagging_introduction_learn_more)).setTypeface(typeface);
        }

        // Return the inflated view
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Back or an outside touch also ends the introduction, and it is reported the same way as
        // the button.
        super.onCancel(dialog);

        // Mark as done
        getInterface().introductionDone(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tagging_introduction_learn_more:
                // Mark as done
                getInterface().introductionDone(this);
                dismiss();
                break;
        }
    }

    /**
     * Interface for introduction
     */
    public interface IIntroduceTagging
    {
        /**
         * Indicates the introduction is done
         */
        public void introductionDone(TaggingIntroductionDialogFragment tif);
    }
}
