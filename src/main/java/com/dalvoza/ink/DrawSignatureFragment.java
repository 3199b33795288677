/*
 * Shows a dialog where the user draws a signature or initials in a DrawSignatureView, picks a red,
 * blue or black pen, and then clears, cancels or adopts the drawing. Adopting crops the drawn
 * bitmap to the view's crop corners and hands it, with the signature type, to the host through
 * IDrawSig. The Adopt control starts disabled and is enabled when the view reports a change or
 * when a saved drawing is restored; Clear disables it again. The bitmap, crop corners and pen
 * colour go into the saved-state bundle and are read back in onCreateView. In full-screen mode the
 * activity is locked to landscape, and dismissing the dialog returns it to sensor orientation.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.ink.utils.DSUiUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

public class DrawSignatureFragment extends DSDialogFragment<DrawSignatureFragment.IDrawSig> implements OnClickListener, PropertyChangeListener {
    public static final String TAG = "com.ink.docusign.DrawSignatureFragment";
    // String constants
    private static final String STATE_BITMAP = TAG + ".bitmap";
    private static final String STATE_CROP_TOP_LEFT = TAG + ".cropTopLeft";
    private static final String STATE_CROP_BOT_RIGHT = TAG + ".cropBotRight";
    private static final String PARAM_TYPE = "type";
    private static final String STATE_COLOR = TAG + ".color";
    /**
     * Default for the saved colour lookup; it matches no case in the restore switch, so a missing
     * colour ends up as black.
     */
    private static int INVALID_COLOR = -1;

    private View mAdoptSigView;
    private TextView mClearButton;
    private View mCancelSigView;

    private DrawSignatureView mSignature;
    private SignatureType mType;

    /**
     * Recomputed on every setDialogDimensions call, so they hold either a pixel size or
     * LayoutParams.MATCH_PARENT.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Stays 0 until a colour button is released; that 0 is saved as is and restores as black
     * through the default branch.
     */
    private int mSelectedColor;

    /**
     * Callbacks receiving the adopted signature bitmap, or the notice that adoption was canceled.
     */
    public interface IDrawSig {
        public void finishedDrawingSignature(Bitmap adoptedSignature, SignatureType type);

        public void adoptCanceled();
    }

    /**
     * This factory method should be used to create the DrawSignatureFragment. The type specified controls the draw
     * signature fragment
     */
    public static DrawSignatureFragment newInstance(SignatureType type) {
        final DrawSignatureFragment dsf = new DrawSignatureFragment();
        final Bundle args = new Bundle();
        // The type is stored by its string form, and onCreate parses it back with valueOf, so that
        // string must match a constant name.
        args.putString(PARAM_TYPE, type.toString());
        dsf.setArguments(args);
        return dsf;
    }

    public DrawSignatureFragment() {
        // Passing the callback interface type lets getInterface() return the host's IDrawSig for
        // the adopt and cancel calls.
        super(IDrawSig.class);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One resource flag chooses between a full-screen landscape theme and a titleless dialog;
        // setDialogDimensions reads the same flag to fill the window.
        if (getResources().getBoolean(R.bool.draw_fullscreen)) {
            // Full screen drawing uses a dialog theme without an action bar, locked to landscape
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_DialogWhenLarge_NoActionBar);
            // Locks the whole activity, not just the dialog; onDismiss undoes this.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setStyle(STYLE_NO_TITLE, getTheme());
        }

        final Bundle args = getArguments();

        // Without arguments mType stays null, so the disclosure gets an empty label and the host
        // receives a null type.
        if (args != null) {
            mType = SignatureType.valueOf(args.getString(PARAM_TYPE));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.draw_signature_fragment, container, false);

        // Stays empty for any type other than SIGNATURE or INITIALS; the label is lowercased
        // before going into the disclosure text.
        String signatureType = "";
        if (mType == SignatureType.SIGNATURE) {
            signatureType = getString(R.string.Signing_Signature);

        } else if (mType == SignatureType.INITIALS) {
            signatureType = getString(R.string.Identity_initials);
        }

        mSignature = layout.findViewById(R.id.draw_signature_view);
        // Each change event from the drawing view arrives in propertyChange, which enables Adopt.
        mSignature.addChangeListener(this);
        mAdoptSigView = layout.findViewById(R.id.adopt_signature_view);
        TextView adoptDisclosure = layout.findViewById(R.id.adopt_signature_disclosure);
        adoptDisclosure.setText(getString(R.string.AdoptSignature_disclosure_statement,
                signatureType.toLowerCase(Locale.getDefault())));

        // Kept disabled until something is drawn or a saved bitmap is restored, so an empty
        // drawing can't be adopted.
        mAdoptSigView.setEnabled(false);
        mAdoptSigView.setOnClickListener(this);

        // Low-profile mode dims the system bars; the flag only exists from API 11, hence the
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        mClearButton = layout.findViewById(R.id.clear_signature_btn);

        final Typeface tf = DSUiUtils.getRobotoMediumTypeface(getActivity());
        // If no typeface is returned, the button keeps its default font.
        if (tf != null) {
            mClearButton.setTypeface(tf);
        }

        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
                // After clearing there is nothing to adopt, so Adopt is disabled until the next
                // stroke.
                mAdoptSigView.setEnabled(false);
            }
        });

        mCancelSigView = layout.findViewById(R.id.cancel_signature_view);
        mCancelSigView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog d = getDialog();
                    if (d != null) {
                        // Calling onCancel sends adoptCanceled to the host, and onDismiss then
                        // restores the activity's orientation; any Throwable is only printed.
                        onCancel(d);
                        onDismiss(d);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        final ImageView redButton = layout.findViewById(R.id.red_button);
        final ImageView blueButton = layout.findViewById(R.id.blue_button);
        final ImageView blackButton = layout.findViewById(R.id.black_button);

        // All three colour buttons work alike: set the pen colour, select this button and deselect
        // the other two.
        redButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                // Consuming ACTION_DOWN is what lets the button receive the ACTION_UP that applies
                // the colour; other actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    result = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    result = true;
                    mSelectedColor = Color.RED;
                    mSignature.setColor(mSelectedColor);
                    redButton.setSelected(true);
                    blackButton.setSelected(false);
                    blueButton.setSelected(false);
                }

                return result;
            }
        });

        // Same pattern as the red button, for blue.
        blueButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    result = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    result = true;
                    mSelectedColor = Color.BLUE;
                    mSignature.setColor(mSelectedColor);
                    blueButton.setSelected(true);
                    redButton.setSelected(false);
                    blackButton.setSelected(false);
                }

                return result;

            }
        });

        // Same pattern as the red button, for black.
        blackButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    result = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    result = true;
                    mSelectedColor = Color.BLACK;
                    mSignature.setColor(mSelectedColor);
                    blackButton.setSelected(true);
                    redButton.setSelected(false);
                    blueButton.setSelected(false);
                }

                return result;
            }
        });

        if (savedInstanceState != null) {
            // A bitmap is present only if the drawing was non-empty when state was saved.
            if (savedInstanceState.get(STATE_BITMAP) != null) {
                final Bitmap bmp = (Bitmap) savedInstanceState.get(STATE_BITMAP);
                mSignature.setBitmap(bmp);

                final float[] tlPoints = savedInstanceState.getFloatArray(STATE_CROP_TOP_LEFT);
                final float[] brPoints = savedInstanceState.getFloatArray(STATE_CROP_BOT_RIGHT);
                // Missing corner arrays default to (0,0); they are written only when both crop
                // points existed.
                mSignature.setCropTopLeft(new CropPoint(tlPoints != null ? tlPoints[0] : 0f, tlPoints != null ? tlPoints[1] : 0f));
                mSignature.setCropBotRight(new CropPoint(brPoints != null ? brPoints[0] : 0f, brPoints != null ? brPoints[1] : 0f));

                // A restored drawing can be adopted without further strokes.
                mAdoptSigView.setEnabled(true);
            }

            final int penColor = savedInstanceState.getInt(STATE_COLOR, INVALID_COLOR);
            // The raw saved value is kept even when the switch falls back to black, so a saved 0
            // stays 0.
            mSelectedColor = penColor;
            switch (penColor) {
                case Color.RED:
                    mSignature.setColor(Color.RED);
                    layout.findViewById(R.id.red_button).setSelected(true);
                    break;
                case Color.BLUE:
                    mSignature.setColor(Color.BLUE);
                    layout.findViewById(R.id.blue_button).setSelected(true);
                    break;
                case Color.BLACK:
                default:
                    mSignature.setColor(Color.BLACK);
                    layout.findViewById(R.id.black_button).setSelected(true);
                    break;
            }
        } else {
            // Fall though to black as default
            layout.findViewById(R.id.black_button).setSelected(true);
        }

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        // Empty drawings save no bitmap or crop points, so restoring leaves the view blank and
        // Adopt disabled.
        if (!mSignature.isEmpty()) {
            out.putParcelable(STATE_BITMAP, mSignature.getBitmap());

            final CropPoint tlPoint = mSignature.getCropTopLeft();
            final CropPoint brPoint = mSignature.getCropBotRight();
            if ((tlPoint != null) && (brPoint != null)) {
                out.putFloatArray(STATE_CROP_TOP_LEFT, new float[] {
                        tlPoint.getX(), tlPoint.getY()
                });
                out.putFloatArray(STATE_CROP_BOT_RIGHT, new float[] {
                        brPoint.getX(), brPoint.getY()
                });
            }
        }

        // The colour is always written, even when no button was ever pressed.
        out.putInt(STATE_COLOR, mSelectedColor);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sizing happens in onStart, once the dialog window exists, and again after configuration
        // changes.
        setDialogDimensions();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDialogDimensions();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This is also how the cancel button's click reaches the host.
        getInterface().adoptCanceled();
    }

    @Override
    public void onClick(View v) {
        // Only Adopt routes here; Clear, Cancel and the colour buttons have their own listeners.
        switch (v.getId()) {
            case R.id.adopt_signature_view:
                // The bitmap passed can be null when cropping fails; the dialog is then dismissed
                // as usual.
                getInterface().finishedDrawingSignature(generateSignatureBitmap(), mType);
                if ( (getDialog() != null) ){
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The event's contents are ignored; any change enables Adopt.
        mAdoptSigView.setEnabled(true);
    }

    /**
     * Starts from dimension resources and switches each axis to MATCH_PARENT when the size plus 20
     * pixels exceeds the display. For example, a 600-pixel width on a 610-pixel display gives 620
     * > 610, so the width becomes MATCH_PARENT.
     */
    private void setDialogDimensions() {
        mWidth = getResources().getDimensionPixelSize(R.dimen.draw_signature_dialog_width);
        mHeight = getResources().getDimensionPixelSize(R.dimen.draw_signature_dialog_height);

        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final int displayWidth = wm.getDefaultDisplay().getWidth();
        final int displayHeight = wm.getDefaultDisplay().getHeight();

        if ((mWidth + 20) > displayWidth) {
            mWidth = LayoutParams.MATCH_PARENT;
        }

        if ((mHeight + 20) > displayHeight) {
            mHeight = LayoutParams.MATCH_PARENT;
        }

        // Full-screen mode overrides both computed sizes.
        if (getResources().getBoolean(R.bool.draw_fullscreen)) {
            mWidth = LayoutParams.MATCH_PARENT;
            mHeight = LayoutParams.MATCH_PARENT;
        }

        // Before the dialog exists the sizes are only stored, not applied.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(mWidth, mHeight);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            // Resets to sensor orientation even if onCreate never locked it; the null check skips
            // this when the fragment is detached.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Crops the view's bitmap with createBitmap(x, y, width, height), rounding each corner
     * coordinate before subtracting. For top-left (10.4, 5.6) and bottom-right (110.5, 45.2) this
     * gives x=10, y=6, width=111-10=101 and height=45-6=39. Missing crop points or bounds that are
     * empty or fall outside the bitmap throw, and the method then returns null.
     */
    private Bitmap generateSignatureBitmap() {

        Bitmap b = mSignature.getBitmap();

        // crop the drawn bitmap to the signature bounds and return it
        if (b != null) {
            try {
                b =
                        Bitmap.createBitmap(b, Math.round(mSignature.getCropTopLeft().getX()), Math.round(mSignature
                                .getCropTopLeft().getY()), Math.round(mSignature.getCropBotRight().getX())
                                - Math.round(mSignature.getCropTopLeft().getX()), Math.round(mSignature
                                .getCropBotRight().getY()) - Math.round(mSignature.getCropTopLeft().getY()));
            } catch (Exception e) {
                e.printStackTrace();
                b = null;
            }
        }

        return b;
    }
}
