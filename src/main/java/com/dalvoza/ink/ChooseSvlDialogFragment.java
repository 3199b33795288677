/*
 * Asks whether to use the link option or the attachment option, starting from the stored flag, and
 * reports the answer. onCreate reads the stored flag. onCreateView binds the views through
 * ButterKnife, checks the matching radio button and keeps the two buttons mutually exclusive.
 * OKClicked reports true for link and false for attachment through IChooseSVL, then dismisses. The
 * bound views are released again in onDestroyView.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.persistence.ObjectPersistenceFactory;

public class ChooseSvlDialogFragment extends DSDialogFragment<ChooseSvlDialogFragment.IChooseSVL>
{
    public static final String TAG = ChooseSvlDialogFragment.class.getSimpleName();

    /**
     * Read once in onCreate; true checks the link button, false checks the attachment button.
     */
    boolean mIsSvl;
    @InjectView(R.id.choose_svl_link_radio)
    RadioButton mLinkRadioButton;
    @InjectView(R.id.choose_svl_attachment_radio)
    RadioButton mAttachmentRadioButton;

    public ChooseSvlDialogFragment()
    {
        super(IChooseSVL.class);
    }

    public static ChooseSvlDialogFragment newInstance()
    {
        return new ChooseSvlDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIsSvl = ObjectPersistenceFactory.buildISvl(getActivity()).isSvl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_choose_svl, container);
        // Must run before the fields below are used, since it is what assigns them.
        ButterKnife.inject(this, view);

        mLinkRadioButton.setChecked(mIsSvl);
        mAttachmentRadioButton.setChecked(!mIsSvl);

        // Each listener unchecks the other button when its own button becomes checked, so at most
        // one stays checked.
        mLinkRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mAttachmentRadioButton.setChecked(false);
                }
            }
        });

        mAttachmentRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mLinkRadioButton.setChecked(false);
                }
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // prevent dismiss by touching outside
        dialog.setCanceledOnTouchOutside(false);
        // With cancelling disabled, only the Cancel and OK buttons close the dialog.
        dialog.setCancelable(false);
        // remove title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void showAllowingStateLoss(FragmentManager fm)
    {
        super.showAllowingStateLoss(fm, TAG);
    }

    public void show(FragmentManager manager)
    {
        super.show(manager, TAG);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound fields after the view is destroyed, so they no longer refer to the old
        // views.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.choose_svl_cancel_btn)
    void CancelClicked()
    {
        // Closes without calling the host.
        dismiss();
    }

    @OnClick(R.id.choose_svl_ok_btn)
    void OKClicked()
    {
        // If neither button is checked, no callback is made, but the dialog still closes.
        if (mLinkRadioButton.isChecked())
        {
            // The fragment passes itself to the host along with the choice.
            getInterface().svlChosen(this, true);
        }
        else if (mAttachmentRadioButton.isChecked())
        {
            getInterface().svlChosen(this, false);
        }

        dismiss();
    }

    public interface IChooseSVL
    {
        void svlChosen(ChooseSvlDialogFragment csdf, boolean useSvl);
    }
}
