/*
 * Shows a palette of eight buttons, each standing for a kind of signing tab, and reports the
 * chosen tab type to the host through the ISigningPalette callback returned by getInterface().
 * onCreateView inflates the layout, gathers the buttons into mButtons and makes this fragment
 * their click listener. onClick keeps at most one button selected and maps the clicked id to a tab
 * type. The button group is centred in landscape and has no gravity otherwise, applied at view
 * creation and again on each configuration change. mView and mButtons are only filled by
 * onCreateView, so the other methods depend on it having run first.
 */
package com.dalvoza.ink;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.signing.DSSigningApiFragment;

import java.util.ArrayList;
import java.util.List;

public class SigningPaletteFragment extends DSFragment<SigningPaletteFragment.ISigningPalette> implements View.OnClickListener {
	public static final String TAG = SigningPaletteFragment.class.getSimpleName();

    /**
     * Callback the host implements; the fragment passes itself so the receiver can tell which
     * palette sent the selection.
     */
    public interface ISigningPalette {
        public void setSelectedTab(SigningPaletteFragment thisFragment, DSSigningApiFragment.DSSigningApiTabType tabType);
    }

    private List<Button> mButtons;
    private View mView;

	public SigningPaletteFragment() {
        super(ISigningPalette.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_palette, container, false);

        // Must run after mView is assigned, because configureLayoutGravity looks up the button
        // group inside mView.
        configureLayoutGravity(getResources().getConfiguration());

        // A new list each time the view is created, so buttons from an earlier view are not kept.
        mButtons = new ArrayList<>();

        mButtons.add((Button) mView.findViewById(R.id.palette_signature));
        mButtons.add((Button) mView.findViewById(R.id.palette_initials));
        mButtons.add((Button) mView.findViewById(R.id.palette_name));
        mButtons.add((Button) mView.findViewById(R.id.palette_company));
        mButtons.add((Button) mView.findViewById(R.id.palette_title));
        mButtons.add((Button) mView.findViewById(R.id.palette_date_signed));
        mButtons.add((Button) mView.findViewById(R.id.palette_text_field));
        mButtons.add((Button) mView.findViewById(R.id.palette_checkmark));

        for (Button button : mButtons) {
            button.setOnClickListener(this);
        }

        return mView;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        configureLayoutGravity(newConfig);
    }

    @Override
    public void onClick(View v) {

        // Acts as a toggle: tapping signature once sends SIGN_HERE, tapping it again clears it and
        // sends NONE.
        if (v.isSelected()) {
            v.setSelected(false);
            getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.NONE);
        } else {
            // Clearing every button first is what keeps the selection to a single button, for
            // example moving from initials to name deselects initials.
            uncheckUIButtons();
            v.setSelected(true);
            switch (v.getId()) {
                case R.id.palette_signature:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.SIGN_HERE);
                    break;
                case R.id.palette_initials:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.INITIAL_HERE);
                    break;
                case R.id.palette_name:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.FULL_NAME);
                    break;
                case R.id.palette_company:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.COMPANY);
                    break;
                case R.id.palette_title:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.TITLE);
                    break;
                case R.id.palette_date_signed:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.DATE_SIGNED);
                    break;
                case R.id.palette_text_field:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.TEXT_MULTILINE);
                    break;
                case R.id.palette_checkmark:
                    getInterface().setSelectedTab(SigningPaletteFragment.this, DSSigningApiFragment.DSSigningApiTabType.CHECKBOX);
                    break;
            }
        }
    }

    private void configureLayoutGravity(Configuration configuration) {
        // The cast requires the palette_buttons view to sit in a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams parameters = (FrameLayout.LayoutParams) mView.findViewById(R.id.palette_buttons).getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parameters.gravity = Gravity.CENTER;
        }
        else {
            parameters.gravity = Gravity.NO_GRAVITY;
        }
        // Setting the params again makes the view lay itself out anew, so the changed gravity
        // takes effect.
        mView.findViewById(R.id.palette_buttons).setLayoutParams(parameters);
    }

    /**
     * Clears the selected state of every palette button without notifying the host, and needs
     * mButtons from onCreateView.
     */
    public void uncheckUIButtons() {
        for (Button b : mButtons) {
            b.setSelected(false);
        }
    }

}
