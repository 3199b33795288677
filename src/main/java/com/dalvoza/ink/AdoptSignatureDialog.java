/*
 * Hosts a signature or initials drawing pad in a dialog fragment and reports the adopted drawing
 * to its listener. onCreate reads the signature type from the arguments and picks a full-screen or
 * untitled style, and onCreateView wires the draw view, the adopt, cancel and clear buttons and
 * three ink color options, then restores any saved drawing. Drawing changes arrive through
 * propertyChange and enable adopt. Adopt crops the drawn bitmap, checks its size, and then either
 * shows a toast or hands the bitmap to finishedDrawingSignature and dismisses. Across recreation
 * the bitmap is kept in a ThumbnailState view model, while the crop corners and color go into the
 * saved-state bundle.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.envelope.AppLog;
import app.envelope.ViewUtils;
import app.prefs2.SharedPrefsFactory;
import app.ui2.BitmapUtilsKt;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.ink.offline.OfflineSigningHelper;

import signing.ThumbnailState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AdoptSignatureDialog extends DSDialogFragment<AdoptSignatureDialog.AdoptSignatureListener>
		implements View.OnClickListener, PropertyChangeListener, GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface
{
	public static final String TAG = "l2";

	/**
	 * Bundle keys for the crop corners, each saved as a two-element float array of x then y; the
	 * bitmap itself is kept in the view model, not the bundle.
	 */
	private static final String CROP_TOP_LEFT_KEY = AdoptSignatureDialog.class.getSimpleName() + ".cropTopLeft";
	private static final String CROP_BOT_RIGHT_KEY = AdoptSignatureDialog.class.getSimpleName() + ".cropBotRight";

	/**
	 * Bundle key for the ink color int; when the key is absent, restore reads -1, which falls
	 * through to the black default.
	 */
	private static final String COLOR_KEY = AdoptSignatureDialog.class.getSimpleName() + ".color";

	private TextView adoptButton;
	private DrawSignatureView drawView;
	private TextView disclosureView;

	/**
	 * Set only when a color option is released, so it stays 0 until then and is saved as 0; on
	 * restore, 0 matches neither RED nor BLUE and shows black.
	 */
	private int color;

	/**
	 * Read from the "type" argument; if it stays null, the disclosure falls to the initials
	 * wording.
	 */
	private SignatureType signatureType;
	/**
	 * Fragment-scoped view model that carries the drawn bitmap from onSaveInstanceState to the
	 * next onCreateView.
	 */
	private ThumbnailState viewModel;


	/**
	 * The callback interface.
	 */
	public interface AdoptSignatureListener
	{
		/**
		 * Called when the user finishes drawing a signature (this will later be
		 * referred to as adopting the signature) and has done so successfully.
		 *
		 * @param signatureBitmap The signature that was adopted.
		 * @param signatureType Whether a signature or initials were drawn.
		 */
		void finishedDrawingSignature(Bitmap signatureBitmap, SignatureType signatureType);

		/**
		 * Called when the used dismisses the dialog without adopting a
		 * signature.
		 */
		void adoptCanceled();
	}


	public AdoptSignatureDialog()
	{
		super(AdoptSignatureListener.class);
	}


	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Scoped to this fragment, so after recreation the same ThumbnailState instance, and the
		// bitmap stored in it, comes back.
		viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ThumbnailState.class);

		// The same resource flag is read again in onResume to decide the orientation lock.
		if (getResources().getBoolean(R.bool.draw_fullscreen))
		{
			setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_DialogWhenLarge_NoActionBar);
		}
		else
		{
			setStyle(STYLE_NO_TITLE, getTheme());
		}

		Bundle args = getArguments();

		if (args != null)
		{
			// valueOf expects the string that newInstance stored under "type"; a missing or
			// unknown value throws.
			signatureType = SignatureType.valueOf(args.getString("type"));
		}
	}


	/**
	 * Inflates the drawing view and restores any saved drawing and ink color.
	 *
	 * @param inflater The LayoutInflater.
	 * @param container The owning ViewGroup.
	 * @param savedInstanceState If recreated from a previous save state, this
	 * is the data.
	 * @return The root view created.
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.draw_signature_fragment, container, false);

		// Offline bar fields are inherited; hasOfflineBarImplementation treats a null container as
		// having no offline bar.
		mOfflineBarContainer = v.findViewById(R.id.toolbar_offline_bar);
		mOfflineBarTv = v.findViewById(R.id.toolbar_offline_bar_textview);

		drawView = v.findViewById(R.id.draw_signature_view);
		DrawSignatureView view = drawView;

		// Registers this fragment so each drawing change calls propertyChange, which enables
		// adopt.
		view.addChangeListener(this);
		adoptButton = v.findViewById(R.id.adopt_signature_view);
		View cancelButton = v.findViewById(R.id.cancel_signature_view);
		disclosureView = v.findViewById(R.id.adopt_signature_disclosure);

		if (signatureType == SignatureType.SIGNATURE)
			disclosureView.setText(R.string.AdoptSignature_disclosure_statement);
		else
			disclosureView.setText(R.string.AdoptInitials_disclosure_statement);

		// Adopt starts disabled and is enabled only by a drawing change or a restored drawing;
		// clearSignature disables it again.
		adoptButton.setEnabled(false);
		adoptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		final AdoptSignatureDialog self = this;

		TextView clearButton = v.findViewById(R.id.clear_signature_btn);

		clearButton.setOnClickListener(clicked -> clearSignature(clicked));

		final ImageView redOption = v.findViewById(R.id.red_button);
		final ImageView blueOption = v.findViewById(R.id.blue_button);
		final ImageView blackOption = v.findViewById(R.id.black_button);

		// Each handler receives its own option first and then the other two, so it can select the
		// one and deselect the rest.
		redOption.setOnTouchListener((touched, motionEvent) -> self.onRedTouch(redOption, blackOption,
				blueOption, touched, motionEvent));

		blueOption.setOnTouchListener((touched, motionEvent) -> self.onBlueTouch(blueOption, redOption,
				blackOption, touched, motionEvent));

		blackOption.setOnTouchListener((touched, motionEvent) -> self.onBlackTouch(blackOption, redOption,
				blueOption, touched, motionEvent));

		if (savedInstanceState != null)
		{
			// A saved drawing is restored only while the view model still holds its bitmap, and
			// restoring it re-enables adopt straight away.
			if (viewModel.thumbnail != null)
			{
				view.setBitmap(viewModel.thumbnail);
				float[] vals = savedInstanceState.getFloatArray(CROP_TOP_LEFT_KEY);
				// A missing array or one shorter than two falls back to 0; for example {12.5, 40}
				// gives CropPoint(12.5, 40), and null gives CropPoint(0, 0).
				view.setCropTopLeft(new CropPoint(vals != null ? vals[0] : 0, vals != null && vals.length > 1 ? vals[1] : 0));
				vals = savedInstanceState.getFloatArray(CROP_BOT_RIGHT_KEY);
				view.setCropBotRight(new CropPoint(vals != null ? vals[0] : 0, vals != null && vals.length > 1 ? vals[1] : 0));
				adoptButton.setEnabled(true);
			}

			// Any saved value other than RED or BLUE, including the -1 default, selects black and
			// sets black ink.
			color = savedInstanceState.getInt(COLOR_KEY, -1);

			switch (color)
			{
				case Color.RED:
					view.setColor(Color.RED);
					redOption.setSelected(true);
					break;

				case Color.BLUE:
					view.setColor(Color.BLUE);
					blueOption.setSelected(true);
					break;

				default:
					view.setColor(Color.BLACK);
					blackOption.setSelected(true);
					break;
			}
		}
		else
		{
			// A fresh dialog only marks the black option as selected; it does not call setColor,
			// so the draw view keeps its own default ink.
			blackOption.setSelected(true);
		}

		return v;
	}

	/**
	 * All three color handlers consume ACTION_DOWN so the view goes on receiving the gesture, and
	 * they apply the color only on ACTION_UP; any other action returns false.
	 */
	private boolean onBlackTouch(ImageView blackOption, ImageView redOption, ImageView blueOption, View touched, MotionEvent motionEvent)
	{
		boolean handled = false;

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			handled = true;
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			color = Color.BLACK;
			drawView.setColor(color);
			blackOption.setSelected(true);
			redOption.setSelected(false);
			blueOption.setSelected(false);
			handled = true;
		}
		return handled;
	}

	private boolean onBlueTouch(ImageView blueOption, ImageView redOption, ImageView blackOption, View touched, MotionEvent motionEvent)
	{
		boolean handled = false;

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			handled = true;
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			color = Color.BLUE;
			drawView.setColor(color);
			blueOption.setSelected(true);
			redOption.setSelected(false);
			blackOption.setSelected(false);
			handled = true;
		}
		return handled;
	}

	private boolean onRedTouch(ImageView redOption, ImageView blackOption, ImageView blueOption, View touched, MotionEvent motionEvent)
	{
		boolean handled = false;

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			handled = true;
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			color = Color.RED;
			drawView.setColor(color);
			redOption.setSelected(true);
			blackOption.setSelected(false);
			blueOption.setSelected(false);
			handled = true;
		}
		return handled;
	}

	/**
	 * Pads the view by the combined system-bar and display-cutout insets and returns CONSUMED, so
	 * no insets are passed on to child views.
	 */
	private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets)
	{
		Insets paddingInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |
				WindowInsetsCompat.Type.displayCutout());
		// Pad the root view by the insets
		view.setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom);
		return WindowInsetsCompat.CONSUMED;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Set here because the root view only exists now; the listener pads it on each insets
		// dispatch.
		ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyWindowInsets(v, insets));
	}

	/**
	 * Creates a new instance of AdoptSignatureDialog.
	 *
	 * @return A properly initialized instance of AdoptSignatureDialog.
	 */
	public static AdoptSignatureDialog newInstance(SignatureType signatureType)
	{
		AdoptSignatureDialog fragment = new AdoptSignatureDialog();

		Bundle b = new Bundle();
		// Stores the type's string under "type", which onCreate turns back into a SignatureType.
		b.putString("type", signatureType.toString());
		fragment.setArguments(b);

		return fragment;
	}


	/**
	 * Enables the adopt button once the drawing changes.
	 *
	 * @param evt The information about the event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		adoptButton.setEnabled(true);
	}


	/**
	 * Handles the adopt and cancel buttons.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.adopt_signature_view)
		{
			// The cropped bitmap, which may be null, is size-checked first; if it fails, a toast
			// is shown and the dialog stays open, otherwise a fresh crop is passed to the
			// listener.
			if (!BitmapUtilsKt.isBitmapLargeEnough(generateSignatureBitmap()))
			{
				showAdoptError();
			}
			else
			{
				getInterface().finishedDrawingSignature(generateSignatureBitmap(), signatureType);

				// dismissAllowingStateLoss lets the dismissal go through even if state has already
				// been saved.
				if (getDialog() != null)
					dismissAllowingStateLoss();
			}
		}
		else if (v.getId() == R.id.cancel_signature_view)
		{
			try
			{
				final Dialog dialog = getDialog();

				if (dialog != null)
				{
					// Reports adoptCanceled through onCancel, then runs onDismiss directly; any
					// exception along the way is only logged.
					onCancel(dialog);
					onDismiss(dialog);
				}
			}
			catch (Exception e)
			{
				AppLog.logErrorThrowable(TAG, "Error in dismissing cancel signature dialog", e);
			}
		}
	}


	@Override
	public void onCancel(DialogInterface dialog)
	{
		getInterface().adoptCanceled();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Re-applies the dimension-based dialog size after the change and refreshes the offline
		// bar from the current connection state.
		if (getActivity() != null && getDialog() != null)
			ViewUtils.setDialogSize(getActivity(), getDialog(), getResources().getDimensionPixelSize(R.dimen.draw_signature_dialog_width),
					getResources().getDimensionPixelSize(R.dimen.draw_signature_dialog_height));

		toggleOfflineBarVisibility(!DSApplication.getInstance().isConnected());
	}


	/**
	 * Crops the draw view's bitmap to the rounded crop corners; for example, top-left (10.4, 20.6)
	 * and bottom-right (110.5, 70.2) round to 10, 21, 111 and 70, giving a 101 by 49 bitmap at
	 * (10, 21). It returns null when there is no bitmap or createBitmap throws, such as for a zero
	 * or negative size.
	 */
	private Bitmap generateSignatureBitmap()
	{
		// Get the drawn image as a bitmap
		Bitmap finalBitmap = drawView.getBitmap();

		if (finalBitmap != null)
		{
			try
			{
				// Create a bitmap of the signature alone (NOT the entire view)
				finalBitmap = Bitmap.createBitmap(finalBitmap, Math.round(drawView.getCropTopLeft().getX()),
						Math.round(drawView.getCropTopLeft().getY()),
						Math.round(drawView.getCropBotRight().getX()) -
								Math.round(drawView.getCropTopLeft().getX()),
						Math.round(drawView.getCropBotRight().getY()) -
								Math.round(drawView.getCropTopLeft().getY()));

				AppLog.logDebug("Bitmap Dimensions", " Width:" + finalBitmap.getWidth() + " Height:" + finalBitmap.getHeight());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				finalBitmap = null;
			}
		}

		return finalBitmap;
	}

	/**
	 * Inserts the localized word for signature or initials into the shared unable-to-adopt format;
	 * without a context, nothing is shown.
	 */
	private void showAdoptError()
	{
		String errMessage = null;

		if (getContext() != null)
		{

			if (signatureType == SignatureType.SIGNATURE)
				errMessage = String.format(getContext().getString(R.string.unable_to_adopt_signature), getContext().getString(R.string.Signing_Signature));
			else if (signatureType == SignatureType.INITIALS)
				errMessage = String.format(getContext().getString(R.string.unable_to_adopt_signature), getContext().getString(R.string.Identity_initials));

			Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean hasOfflineBarImplementation()
	{
		// Offline bar is only supported on non-large screens
		return (mOfflineBarContainer != null && !getResources().getBoolean(R.bool.isLarge));
	}

	/**
	 * With no network at all, offline mode cannot be turned off and only a toast appears;
	 * otherwise, if soft offline mode is on, the keyboard is hidden and a "DisableSoftOffline"
	 * confirmation is shown, whose positive button is handled in
	 * genericConfirmationPositiveAction.
	 */
	@Override
	protected void disableSoftOfflineTapped()
	{
		if (!DSApplication.getInstance().hasNetworkAvailable())
		{
			Toast.makeText(getActivity(), R.string.Offline_HardCantBeDisabled, Toast.LENGTH_SHORT).show();
			return;
		}

		Context ctx = getActivity();
		if (ctx != null && SharedPrefsFactory.generalSettingsStore(ctx).getSoftOfflineMode())
		{
			ViewUtils.hideKeyboard(getActivity(), disclosureView.getWindowToken());

			showDialog("DisableSoftOffline", getString(R.string.Offline_DisableConfirmTitle), getString(R.string.Offline_DisableConfirmBody),
					getString(R.string.Offline_ActionGoOnline), getString(android.R.string.cancel), null);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Full-screen drawing locks the activity to either landscape direction; otherwise any
		// orientation is allowed.
		if (getResources().getBoolean(R.bool.draw_fullscreen))
		{
			if (getActivity() != null)
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			if (getActivity() != null)
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * The bitmap goes into the view model while only the crop corners and color go into the
	 * bundle; an empty drawing clears the view model, so restore skips the drawing.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (!drawView.isEmpty())
		{
			viewModel.thumbnail = drawView.getBitmap();
			CropPoint topLeft = drawView.getCropTopLeft();
			CropPoint botRight = drawView.getCropBotRight();

			// Corners are saved only when both exist; otherwise restore falls back to (0, 0) for
			// each.
			if (topLeft != null && botRight != null)
			{
				outState.putFloatArray(CROP_TOP_LEFT_KEY, new float[] { topLeft.getX(), topLeft.getY() });
				outState.putFloatArray(CROP_BOT_RIGHT_KEY, new float[] { botRight.getX(), botRight.getY() });
			}
		}
		else
		{
			viewModel.thumbnail = null;
		}

		outState.putInt(COLOR_KEY, color);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Applies the dimension-based dialog size each time the dialog starts, matching
		// onConfigurationChanged.
		if (getActivity() != null && getDialog() != null)
			ViewUtils.setDialogSize(getActivity(), getDialog(), getResources().getDimensionPixelSize(R.dimen.draw_signature_dialog_width),
					getResources().getDimensionPixelSize(R.dimen.draw_signature_dialog_height));
	}

	@Override
	public void genericConfirmationPositiveAction(String tag)
	{
		if (getActivity() != null)
		{
			// Only the soft-offline confirmation is acted on, and its positive button switches
			// offline mode off.
			if ("DisableSoftOffline".equals(tag))
			{
				OfflineSigningHelper.setOfflineMode(getActivity(), false);
			}
		}
	}

	/**
	 * Back, neutral and negative responses leave offline mode unchanged.
	 */
	@Override
	public void genericConfirmationBackPressed(String tag)
	{

	}

	@Override
	public void genericConfirmationNeutralAction(String tag)
	{

	}

	@Override
	public void genericConfirmationNegativeAction(String tag)
	{

	}

	/**
	 * After clearing, adopt stays disabled until the next drawing change calls propertyChange.
	 */
	private void clearSignature(View view)
	{
		drawView.clear();
		adoptButton.setEnabled(false);
	}
}
