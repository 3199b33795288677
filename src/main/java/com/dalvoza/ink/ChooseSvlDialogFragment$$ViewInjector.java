/*
 * Binds the views of ChooseSvlDialogFragment found in source: the two radio buttons are stored in
 * the target's fields, and the cancel and OK buttons get click listeners that call CancelClicked
 * and OKClicked. inject runs when the view is created and reset when it is destroyed. reset clears
 * only the two fields and leaves the listeners on the old views.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

public class ChooseSvlDialogFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final ChooseSvlDialogFragment target, Object source)
    {
        View view;
        // The description string names the target member in the error ButterKnife raises when the
        // id is missing from the layout.
        view = finder.findRequiredView(source, R.id.choose_svl_link_radio, "field 'mLinkRadioButton'");
        // Cast from View, so the layout must use a RadioButton for this id.
        target.mLinkRadioButton = (RadioButton) view;
        view = finder.findRequiredView(source, R.id.choose_svl_attachment_radio, "field 'mAttachmentRadioButton'");
        target.mAttachmentRadioButton = (RadioButton) view;
        view = finder.findRequiredView(source, R.id.choose_svl_cancel_btn, "method 'CancelClicked'");
        view.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    target.CancelClicked();
                }
            }
        );
        view = finder.findRequiredView(source, R.id.choose_svl_ok_btn, "method 'OKClicked'");
        view.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    target.OKClicked();
                }
            }
        );
    }

    public static void reset(ChooseSvlDialogFragment target)
    {
        target.mLinkRadioButton = null;
        target.mAttachmentRadioButton = null;
    }
}
