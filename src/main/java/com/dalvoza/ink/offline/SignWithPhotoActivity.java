/*
 * Lets the user take a photo for offline signing, crop it and hand it back to the calling
 * activity. A tap on the floating button checks camera permission. launchCamera then sends
 * ACTION_IMAGE_CAPTURE with a FileProvider URI on a temp file, using request 14. On success the
 * orientation is fixed and performCrop opens the crop screen on the same URI, using request 15. A
 * successful crop is checked for readability and returned as SIGN_WITH_PHOTO_EXTRA, while result
 * code 2 from the crop screen starts the camera again. imageUri is the state shared by all these
 * steps, and it is saved across recreation.
 */
package com.dalvoza.ink.offline;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.analytics.AnalyticsEvent;
import app.analytics.FeatureArea;
import analytics.events.AnalyticsData;
import app.analytics.DsAnalytics;
import app.envelope.AppLog;
import app.envelope.CropHelper;
import app.envelope.ViewUtils;

import com.dalvoza.common.DSApplication;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.cropimage.DSCropImageActivity;
import com.dalvoza.framework.uicomponent.SquareImageView;
import com.dalvoza.ink.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class SignWithPhotoActivity extends SignWithPhotoActivityBase implements BaseActivity.ICameraAccess, View.OnClickListener {
	
	public static final String TAG = "SignWithPhotoActivity";
	/**
	 * Bundle key for imageUri, built from the class's simple name.
	 */
	private static final String IMAGE_URI_KEY = SignWithPhotoActivity.class.getSimpleName() + ".imageUri";

    /**
     * Records capture, crop and retake events in onActivityResult.
     */
    DsAnalytics analyticsTracker;

    private SquareImageView photoView;
    private View bottomView;
    /**
     * Content URI of the temp file that the camera writes and the crop step reuses. It is null
     * after a cancel or a failed read, and then returnCroppedImage does nothing.
     */
    private Uri imageUri;
	
	private void launchCamera() {
		try {
			final Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			/*
			 * The camera app writes the full-sized image to the URI given
			 * as the capture output.
			 */
			final File createTempFile = DSApplication.getInstance().createTempFile("DSI_SWP", ".jpg");
			
			// The authority must match a FileProvider configured for the app, or getUriForFile
			// throws IllegalArgumentException, which lands in the general catch below.
			imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.dalvoza.ink.fileprovider", createTempFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The camera app writes into this URI, so it needs write as well as read permission.
			grantUriPermission(getCameraPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// Asks for the front lens through an extra that camera apps are free to ignore.
			takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
			// When no app can handle the intent, a toast is shown instead of starting it; imageUri
			// stays set in that case.
			if(takePictureIntent.resolveActivity(getPackageManager()) == null) {
				Toast.makeText(SignWithPhotoActivity.this, getString(R.string.Restrictions_cannot_find_Camera), Toast.LENGTH_LONG).show();
			}
			else {
				// Request code 14 is handled in onActivityResult.
				startActivityForResult(takePictureIntent, 14);
			}
		} 
		catch (IOException e) {
			/*
			 * The temporary file for the captured image could not be created.
			 */
			AppLog.logErrorThrowable(TAG, "IO exception in getting SWP picture", e);
			showErrorDialog(getResources().getString(R.string.GrabDoc_dialog_fragment_io_exception), e.getMessage());
		} 
		catch (Exception e) {
			/*
			 * Any other failure to open the camera through the
			 * ACTION_IMAGE_CAPTURE intent is caught here.
			 */
			AppLog.logErrorThrowable(TAG, "Exception in getting SWP picture", e);
			showErrorDialog(getResources().getString(R.string.SigningOffline_swp_unable_to_open_file), null);
		}
	}
	
	/*
	 * Return the cropped image URI to the calling activity.
	 */
	private void returnCroppedImage() {
		// Opening the stream confirms the cropped file can be read. A FileNotFoundException shows
		// an error and keeps the activity open.
		if (imageUri == null) {
			return;
		}
		try {
			final InputStream imageStream = getContentResolver().openInputStream(imageUri);
			Drawable.createFromStream(imageStream, imageUri.toString());
			IOUtils.closeQuietly(imageStream);
			if (imageUri != null) {
				// The URI, not the image data, is returned to the caller.
				setResult(RESULT_OK, new Intent().putExtra(DSOfflineSigningActivity.SIGN_WITH_PHOTO_EXTRA, imageUri));
				finish(); 
			}
		} 
		catch (FileNotFoundException e) {
			/*
			 * The cropped image could not be opened.
			 */
			AppLog.logErrorThrowable(TAG, "Could not open file at URI " + imageUri.toString(), e);
			showErrorDialog(getResources().getString(R.string.SigningOffline_swp_unable_to_open_file), null);
		}
	}
	
	/**
	 * Without permission, requestCameraAccess reports back through cameraAccessGranted, which
	 * launches the camera only when access is granted.
	 */
	private void takePhoto() {
		if(isCameraPermissionAlreadyGranted()) {
			launchCamera();
		}
		else {
			requestCameraAccess(this);
		}
	}
	
	/**
	 * Launches the image cropping activity for the captured photo.
	 */
	private void performCrop(Uri inputUri) {
		// Called with imageUri, so the same URI is passed as both arguments to createCropIntent.
		// The retake label goes on the cancel button, and the confirm label on the action button
		// and the title. The result comes back with request code 15.
		final Intent cropIntent = CropHelper.createCropIntent(this, inputUri, imageUri);
		if (cropIntent != null) {
			cropIntent.putExtra(DSCropImageActivity.cancelButtonLabelExtra,
					getString(R.string.SigningOffline_swp_take_retake));
			cropIntent.putExtra(DSCropImageActivity.actionButtonLabelExtra,
					getString(R.string.SigningDigitalCertificate_Confirm_Signing));
			cropIntent.putExtra(DSCropImageActivity.windowTitleExtra,
					getString(R.string.SigningDigitalCertificate_Confirm_Signing));
			startActivityForResult(cropIntent, 15);
		} 
		else {
			// A null intent is only logged and shown as an error, and imageUri is left unchanged.
			AppLog.logError(TAG, "Could not open file at URI " + imageUri.toString());
			showErrorDialog(getResources().getString(R.string.SigningOffline_swp_unable_to_open_camera), null);
		}
	}
	
	@Override
	public void cameraAccessGranted(boolean isGranted) {
		if(isGranted) {
			launchCamera();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
		switch (requestCode) {
		case 14:
			/*
			 * The camera app saved the captured image directly to imageUri,
			 * so the fix-orientation and crop operations may begin.
			 */
			if (resultCode == RESULT_OK) {
				analyticsTracker.track(new AnalyticsData(AnalyticsEvent.Photo_Captured, FeatureArea.Offline_Signing, null));
				// If the fix fails, imageUri is cleared and no crop starts, so the user has to tap
				// the button again.
				final boolean isExifOrientationFixed = CropHelper.fixOrientation(imageUri, this);
				if (!isExifOrientationFixed) {
					/*
					 * The image could not be read; show a "Read failure"
					 * error message and stop.
					 */
					imageUri = null;
					Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
				} else {
					performCrop(imageUri);
				}
			} else {
				// A cancelled capture also clears imageUri, so nothing stale is returned later.
				imageUri = null;
			}
			break;
		case 15:
			if (resultCode == RESULT_OK) {

                try {
                    analyticsTracker.track(new AnalyticsData(AnalyticsEvent.Photo_Cropped_After_Capture, FeatureArea.Offline_Signing, null));
                    // openFileDescriptor throws FileNotFoundException when the file is gone and
                    // may return null. Both cases show the read error and keep the activity open.
                    // The descriptor is closed at once, because it serves only as a check.
                    ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(imageUri, "r");
                    if(fd != null) {
                        IOUtils.closeQuietly(fd);
                        returnCroppedImage();
                    }
                    else {
                        Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }

                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                }
			} else {
				imageUri = null;
				// Result code 2 is treated as a retake, and the camera starts again with a new
				// temp file.
				if (resultCode == 2) {
                    analyticsTracker.track(new AnalyticsData(AnalyticsEvent.Retake_photo, FeatureArea.Offline_Signing, null));
					launchCamera();
				}
				/*
				 * Any other resultCode indicates the cancel action, in which
				 * case no further action is required.
				 */
			}
			break;
		default:
			// Request codes other than 14 and 15 are left to the superclass.
			super.onActivityResult(requestCode, resultCode, result);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back and the home button both finish with RESULT_CANCELED and no image.
		setResult(RESULT_CANCELED);
		finish();
	}
	
    @Override
    public void onClick(View v) {
        // Only the floating action button is handled; other ids are ignored.
        switch(v.getId()) {
            case R.id.swp_fab:
                takePhoto();
                break;
            default:
                break;
        }
    }
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signwithphoto);
		
		/* Disable landscape orientation on small devices */
		boolean isLargeFormFactor = getResources().getBoolean(R.bool.isLarge);
		// isLarge is a resource boolean, so the portrait lock follows the configuration the device
		// resolves.
		if (!isLargeFormFactor) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		final Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		
		/*
		 * When the orientation is changed, Android calls the onCreate method of
		 * the current Activity. The retrieval of the image Uri from the
		 * savedState information enables us to maintain the state of this
		 * activity between screen rotations.
		 */
		if (savedInstanceState != null) {
			// Restoring imageUri also matters when the activity is recreated while the camera or
			// crop screen is open, because onActivityResult reads it for requests 14 and 15.
			imageUri = savedInstanceState.getParcelable(IMAGE_URI_KEY);
		}
		
		photoView = findViewById(R.id.offline_swp_photo);
        bottomView = findViewById(R.id.swp_bottom_view);
        FloatingActionButton fab = findViewById(R.id.swp_fab);
        fab.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.SigningDigitalCertificate_Confirm_Signing);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored even when null, which restores as null.
		savedInstanceState.putParcelable(IMAGE_URI_KEY, imageUri);
	}

    @Override
    protected void onStart() {
        super.onStart();

        // Sizes the square photo view to the smaller of the screen width and the height left for
        // it. Example: on a 1080x1920 screen with a 168 action bar, a 72 status bar, no offline
        // bar and a 400 minimum bottom view, 1920-168-72=1680 and minus 400 gives 1280. 1080 is
        // not larger than that, so the side is 1080, bound by width. In landscape, 1920x1080 gives
        // 1080-168-72-400=440, smaller than 1920, so the side is 440, bound by height.
        int bottomViewHeight = bottomView.getMinimumHeight();
        // Get display metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Check if offline app bar is visible. If so - we need to calculate its height.
        int offlineAppBarHeight = 0;
        if (isOfflineBarVisible()) {
            offlineAppBarHeight = ViewUtils.getOfflineTextViewHeight(this);
        }
        // Screen height left after the action bar, status bar and offline bar
        int availableHeight = screenHeight - ViewUtils.getActionBarHeight(this) - ViewUtils.getStatusBarHeight(this) - offlineAppBarHeight;
        // Equal values take the width branch, so either way the side is the smaller of the two.
        if(screenWidth > (availableHeight - bottomViewHeight)) {
            // set height
            photoView.setSideDimension(availableHeight - bottomViewHeight);
            photoView.setBoundedBy(SquareImageView.BoundAxis.HEIGHT);
        }
        else {
            // set width
            photoView.setSideDimension(screenWidth);
            photoView.setBoundedBy(SquareImageView.BoundAxis.WIDTH);
        }
    }
}
