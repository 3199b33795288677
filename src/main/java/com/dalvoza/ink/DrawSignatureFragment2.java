/*
 * Lets the user draw a signature or initials on a DrawSignatureView, pick red, blue or black ink,
 * and hand a cropped bitmap to the listener. newInstance puts the type in the arguments, and
 * onCreate reads it back. onCreateView wires the buttons and restores earlier state. The adopt
 * button starts disabled, is enabled by any change event from the drawing view, and is disabled
 * again by clear. Across recreation, the drawn bitmap is kept in the ThumbnailState view model,
 * while the crop corners and the color go into the saved-state bundle.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.envelope.AppLog;
import app.ui2.BitmapUtilsKt;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.offline.OfflineSigningHelper;

import signing.ThumbnailState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Provides a fragment with the ability to draw a signature.
 */
public class DrawSignatureFragment2 extends DSFragment<DrawSignatureFragment2.DrawSignatureListener> implements View.OnClickListener, PropertyChangeListener,
		GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {

	    /**
     * The view the signature is drawn on.
     */
    private DrawSignatureView signatureView;

    /**
     * Whether or not we're creating a signature or initials.
     */
    private SignatureType signatureType;

    /**
     * The text view displayed when user can click to adopt the signature.
     */
    private View adoptButton;

    /**
     * The text as seen on the view when user can click to adopt the signature.
     */
    private TextView disclosureText;

	/**
	 * Keys are prefixed with the class's simple name so they do not collide with other keys
	 * written into the same bundle.
	 */
	private final static String CROP_TOP_LEFT_KEY = DrawSignatureFragment2.class.getSimpleName() + ".cropTopLeft";
	private final static String CROP_BOT_RIGHT_KEY = DrawSignatureFragment2.class.getSimpleName() + ".cropBotRight";
	private final static String COLOR_KEY = DrawSignatureFragment2.class.getSimpleName() + ".color";

	/**
	 * Stays 0 until a color button is released or state is restored.
	 */
	private int selectedColor;
	private ThumbnailState viewModel;

	public interface DrawSignatureListener {
		void finishedDrawingSignature(Bitmap image, SignatureType type);

		void adoptCanceled();
	}

	public DrawSignatureFragment2() {
		super(DrawSignatureListener.class);
	}

	private void clearSignature(View v) {
		signatureView.clear();
		adoptButton.setEnabled(false);
	}

	private boolean onRedButtonTouch(ImageView imageView, ImageView blackButton, ImageView blueButton, View v, final MotionEvent m) {
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener. The
		// color is applied only on ACTION_UP, and other actions such as moves return false. The
		// blue and black handlers follow the same rule.
		if (m.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else if (m.getAction() == MotionEvent.ACTION_UP) {
			selectedColor = Color.RED;
			signatureView.setColor(selectedColor);
			imageView.setSelected(true);
			blackButton.setSelected(false);
			blueButton.setSelected(false);
			return true;
		}
		return false;
	}

	private boolean onBlueButtonTouch(ImageView imageView, ImageView redButton, ImageView blackButton, View v, final MotionEvent m) {
		if ((m.getAction() == MotionEvent.ACTION_DOWN)) {
			return true;
		} else if (m.getAction() == MotionEvent.ACTION_UP) {
			selectedColor = Color.BLUE;
			signatureView.setColor(selectedColor);
			imageView.setSelected(true);
			redButton.setSelected(false);
			blackButton.setSelected(false);
			return true;
		}
		return false;
	}

	private boolean onBlackButtonTouch(ImageView imageView, ImageView redButton, ImageView blueButton, View v, final MotionEvent m) {
		if ((m.getAction() == MotionEvent.ACTION_DOWN)) {
			return true;
		} else if (m.getAction() == MotionEvent.ACTION_UP) {
			selectedColor = Color.BLACK;
			signatureView.setColor(selectedColor);
			imageView.setSelected(true);
			redButton.setSelected(false);
			blueButton.setSelected(false);
			return true;
		}
		return false;
	}

	public static DrawSignatureFragment2 newInstance(SignatureType type){
		DrawSignatureFragment2 fragment = new DrawSignatureFragment2();
		Bundle args = new Bundle();
		// The enum name is stored under "type" and read back with valueOf in onCreate, so it must
		// match a SignatureType constant.
		args.putString("type", type.toString());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Crops the drawn bitmap to the crop rectangle.
	 *
	 * @return the cropped bitmap, or null if there is none or cropping fails
	 */
	private Bitmap generateSignatureBitmap() {
		Bitmap signatureBitmap = signatureView.getBitmap();
		if (signatureBitmap != null) {
			try {
				// Each crop edge is rounded on its own, and the size is the difference of the
				// rounded values. For example, a top-left of (10.4, 20.6) and a bottom-right of
				// (110.5, 80.2) give origin (10, 21) and size 101 by 59. An empty or out-of-bounds
				// rectangle makes createBitmap throw, and the catch turns that into null.
				signatureBitmap = Bitmap.createBitmap(signatureBitmap,
						Math.round(signatureView.getCropTopLeft().getX()),
						Math.round(signatureView.getCropTopLeft().getY()),
						Math.round(signatureView.getCropBotRight().getX()) - Math.round(signatureView.getCropTopLeft().getX()),
						Math.round(signatureView.getCropBotRight().getY()) - Math.round(signatureView.getCropTopLeft().getY()));
				AppLog.logDebug("Bitmap Dimensions", " Width:"+signatureBitmap.getWidth()+" Height:"+signatureBitmap.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
				signatureBitmap = null;
			}
		}
		return signatureBitmap;
	}

	private void showAdoptError() {
		if(getContext() != null) {
			// Stays null for any type other than SIGNATURE or INITIALS. Otherwise the format
			// string is filled with the localized word for signature or initials.
			String errorMessage = null;
			if(signatureType == SignatureType.SIGNATURE) {
				errorMessage = String.format(getContext().getString(R.string.unable_to_adopt_signature), getContext().getString(R.string.Signing_Signature));
			} else if (signatureType == SignatureType.INITIALS){
				errorMessage = String.format(getContext().getString(R.string.unable_to_adopt_signature), getContext().getString(R.string.Identity_initials));
			}
			Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void genericConfirmationPositiveAction(String tag) {
		// Only the confirmation tagged DisableSoftOffline acts, turning offline mode off. Other
		// tags, and presses while no activity is attached, are ignored.
		if (getActivity() != null && "DisableSoftOffline".equals(tag)) {
			OfflineSigningHelper.setOfflineMode(getActivity(), false);
		}
	}

	@Override
	public void genericConfirmationNeutralAction(String tag) {

	}

	@Override
	public void genericConfirmationNegativeAction(String tag) {

	}

	@Override
	public void genericConfirmationBackPressed(String tag) {

	}

	@Override
	public boolean hasOfflineBarImplementation() {
		// This fragment handles the offline bar only when the layout supplied its container and
		// the isLarge resource is false.
		return (mOfflineBarContainer != null && !getResources().getBoolean(R.bool.isLarge));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.adopt_signature_view:
				// The bitmap is cropped once for the size check and again for the listener. A
				// failed crop yields null, and that null is what the size check receives. A bitmap
				// that fails the check shows a toast instead of finishing.
				if (!BitmapUtilsKt.isBitmapLargeEnough(generateSignatureBitmap())) {
					showAdoptError();
				} else {
					getInterface().finishedDrawingSignature(generateSignatureBitmap(), signatureType);
				}
				break;

			case R.id.cancel_signature_view:
				getInterface().adoptCanceled();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		toggleOfflineBarVisibility(!DSApplication.getInstance().isConnected());
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scoped to this fragment, the view model outlives configuration changes and carries the
		// drawn bitmap into the new view.
		viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ThumbnailState.class);
		Bundle args = getArguments();
		if (args != null) {
			// Missing arguments leave signatureType null. That later selects the initials
			// disclosure and leaves the adopt error text null.
			signatureType = SignatureType.valueOf(args.getString("type"));
		}
	}

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final DrawSignatureFragment2 that = this;
		View rootView = inflater.inflate(R.layout.flex_mode_draw_signature_fragment, container, false);


		mOfflineBarContainer = rootView.findViewById(R.id.toolbar_offline_bar);
		mOfflineBarTv = rootView.findViewById(R.id.toolbar_offline_bar_textview);

		signatureView = rootView.findViewById(R.id.draw_signature_view);
		signatureView.addChangeListener(this);
		adoptButton = rootView.findViewById(R.id.adopt_signature_view);
		View cancelButton = rootView.findViewById(R.id.cancel_signature_view);
		disclosureText = rootView.findViewById(R.id.adopt_signature_disclosure);
		if (signatureType == SignatureType.SIGNATURE) {
			disclosureText.setText(R.string.AdoptSignature_disclosure_statement);
		} else {
			disclosureText.setText(R.string.AdoptInitials_disclosure_statement);
		}
		adoptButton.setEnabled(false);
		adoptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		TextView clearSignatureButton = rootView.findViewById(R.id.clear_signature_btn);
		clearSignatureButton.setOnClickListener(that::clearSignature);

		ImageView redButton = rootView.findViewById(R.id.red_button);
		ImageView blueButton = rootView.findViewById(R.id.blue_button);
		ImageView blackButton = rootView.findViewById(R.id.black_button);
		// Each listener passes its own button first and the other two after it, so the handler
		// selects one and deselects the rest.
		redButton.setOnTouchListener((View v, final MotionEvent m) -> that.onRedButtonTouch(redButton, blackButton, blueButton, v, m));

		blueButton.setOnTouchListener((View v, final MotionEvent m) -> that.onBlueButtonTouch(blueButton, redButton, blackButton, v, m));

		blackButton.setOnTouchListener((View v, final MotionEvent m) -> that.onBlackButtonTouch(blackButton, redButton, blueButton, v, m));

		if (savedInstanceState != null) {
			// The bitmap is read from the view model only when a saved bundle exists. If the view
			// model was not kept, the bitmap is null and only the color is restored.
			final Bitmap bitmap = viewModel.thumbnail;
			if (bitmap != null) {
				signatureView.setBitmap(bitmap);

				final float[] storedTopLeft = savedInstanceState.getFloatArray(CROP_TOP_LEFT_KEY);
				final float[] storedBotRight = savedInstanceState.getFloatArray(CROP_BOT_RIGHT_KEY);

				// A missing array restores the corner at 0. An array with one value restores only
				// x and sets y to 0.
				signatureView.setCropTopLeft(new CropPoint(storedTopLeft != null ? storedTopLeft[0] : 0f,
						storedTopLeft != null && storedTopLeft.length > 1 ? storedTopLeft[1] : 0f));

				signatureView.setCropBotRight(new CropPoint(storedBotRight != null ? storedBotRight[0] : 0f,
						storedBotRight != null && storedBotRight.length > 1 ? storedBotRight[1] : 0f));

				adoptButton.setEnabled(true);
			}

			// Without a stored color, the default is WHITE. Like any value other than red or blue,
			// it falls to the black case.
			selectedColor = savedInstanceState.getInt(COLOR_KEY, Color.WHITE);
			switch (selectedColor) {
				case Color.RED:
					signatureView.setColor(Color.RED);
					redButton.setSelected(true);
					break;
				case Color.BLUE:
					signatureView.setColor(Color.BLUE);
					blueButton.setSelected(true);
					break;
				default:
					signatureView.setColor(Color.BLACK);
					blackButton.setSelected(true);
					break;
			}
		} else {
			//Default to black color
			blackButton.setSelected(true);
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// An empty drawing clears the stored thumbnail, so a later restore cannot bring back an
		// older signature. Crop corners are saved only when both are non-null.
		if (!signatureView.isEmpty()) {
			viewModel.thumbnail = signatureView.getBitmap();
			// Save the crop information
			CropPoint storedTopLeft = signatureView.getCropTopLeft();
			CropPoint storedBotRight = signatureView.getCropBotRight();
			if (storedTopLeft != null && storedBotRight != null) {
				outState.putFloatArray(CROP_TOP_LEFT_KEY, new float[]{storedTopLeft.getX(), storedTopLeft.getY()});
				outState.putFloatArray(CROP_BOT_RIGHT_KEY, new float[]{storedBotRight.getX(), storedBotRight.getY()});
			}
		} else {
			viewModel.thumbnail = null;
		}
		outState.putInt(COLOR_KEY, selectedColor);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any property change from the drawing view enables adopt, whatever its name or value.
		adoptButton.setEnabled(true);
	}
}
