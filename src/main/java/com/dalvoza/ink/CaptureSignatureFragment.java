/*
 * Runs a two-step signature capture in a dialog. When not yet returned from the camera, it creates
 * a temp JPEG URI, passes it to the listener through startCapture and dismisses. When created
 * again with returned set and that URI, it decodes the image scaled to the screen and shows it in
 * a CroppingImageView, where the user drags the crop corners while a seek bar sets a black level
 * shared by the preview filter and the final bitmap. Accept turns the cropped area into a
 * grayscale bitmap whose light pixels are transparent and passes it to captureFinished, while the
 * Cancel button and a back-press cancel call adoptCanceled; the URI and the capture flag survive
 * recreation through the saved state.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CaptureSignatureFragment extends DSDialogFragment<CaptureSignatureFragment.ICaptureSignature> {
    public static final String TAG = "com.dalvoza.ink.CaptureSignature";
    public static final String EXTRA_CAPTUREDIMAGE = "com.dalvoza.ink.CameraSignatureCaptureActivity.CapturedImage";
    private final static String KEY_CROP_AREA_TOP = "com.dalvoza.ink.CameraSignatureCaptureActivity.CropAreaTop";
    private final static String KEY_CROP_AREA_RIGHT = "com.dalvoza.ink.CameraSignatureCaptureActivity.CropAreaRight";
    private final static String KEY_CROP_AREA_BOTTOM = "com.dalvoza.ink.CameraSignatureCaptureActivity.CropAreaBottom";
    private final static String KEY_CROP_AREA_LEFT = "com.dalvoza.ink.CameraSignatureCaptureActivity.CropAreaLeft";
    private final static String KEY_BLACK_LEVEL = "com.dalvoza.ink.CameraSignatureCaptureActivity.BlackLevel";

    private final static int SIGNATURE_GRAYS = 10;
    /**
     * Seek bar position set when the image is shown; through setBlackLevel it becomes a threshold
     * of 2.55 × 37 = 94.35 on the 0–255 gray average.
     */
    private final static int OPTIMAL_BLACK = 37;

    private Button m_Accept;
    private CroppingImageView m_Preview;
    private Button m_Cancel;
    private Button m_Capture;
    private SeekBar m_BlackLevel;

    /**
     * True means the next onStart launches the camera path instead of showing the crop view; it
     * starts as the negation of the returned argument and is replaced by saved state on
     * recreation.
     */
    private boolean m_TakePicture = true;
    private Bitmap m_CapturedImage;
    private static final String PARAM_RETURNED = "Returned";
    private static final String PARAM_PICURI = "PicUri";

    /**
     * The current signature type to capture.
     */
    private SignatureType type;

    private static final String PARAM_TYPE = "type";

    /**
     * Packs the arguments read back in onCreateView: the type as its enum name (restored with
     * valueOf), whether this is the return from the camera, and the image URI to decode in that
     * case.
     */
    public static CaptureSignatureFragment newInstance(SignatureType type, boolean returned, Uri cameraResult) {
        CaptureSignatureFragment csf = new CaptureSignatureFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_TYPE, type.toString());
        args.putBoolean(PARAM_RETURNED, returned);
        args.putParcelable(PARAM_PICURI, cameraResult);
        csf.setArguments(args);

        return csf;
    }

    public CaptureSignatureFragment() {
        super(ICaptureSignature.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.camera_sigcapture, container, false);

        Bundle args = getArguments();
        if (args != null) {
            type = SignatureType.valueOf(args.getString(PARAM_TYPE));
            m_TakePicture = args.getBoolean(PARAM_RETURNED);
            // Inverted because a fragment that has already returned from the camera must crop
            // rather than capture again.
            m_TakePicture = !m_TakePicture;
            m_CameraResult = args.getParcelable(PARAM_PICURI);
        }

        m_Preview = layout.findViewById(R.id.camera_sigcapture_preview);
        m_BlackLevel = layout.findViewById(R.id.camera_sigcapture_blacklevel);
        m_Cancel = layout.findViewById(R.id.camera_sigcapture_cancel);
        m_Capture = layout.findViewById(R.id.camera_sigcapture_capture);
        m_Accept = layout.findViewById(R.id.camera_sigcapture_accept);

        TextView cropInstructions = layout.findViewById(R.id.camera_sigcapture_crop_instructions);
        // The instruction string takes the lowercased word for signature or initials as its format
        // argument.
        switch (type) {
            case SIGNATURE:
                cropInstructions.setText(String.format(getString(R.string.camera_signature_capture_instructions), getString(R.string.Signing_Signature).toLowerCase()));
                break;
            case INITIALS:
                cropInstructions.setText(String.format(getString(R.string.camera_signature_capture_instructions), getString(R.string.Identity_initials).toLowerCase()));
                break;
        }

        // Starts a new photo: captureImage sends a fresh temp URI to the listener through
        // startCapture before the dialog closes.
        m_Capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                captureImage();
                dismiss();
            }
        });
        m_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                 getActivity().setResult(Activity.RESULT_CANCELED);
                CaptureSignatureFragment.this.dismiss();
                getInterface().adoptCanceled();
            }
        });
        // generateFinalBitmap throws IllegalArgumentException when the crop maps to zero width or
        // height, so the dialog stays open with an error and the user can adjust the crop.
        m_Accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Bitmap bmp = m_Preview.generateFinalBitmap();
                    getInterface().captureFinished(bmp, type);
                    CaptureSignatureFragment.this.dismiss();
                } catch(IllegalArgumentException e) {
                    showErrorDialog(getString(R.string.camera_signature_capture_activity_cropped_away_signature), null);

                }
            }
        });
        // Every progress change refilters the preview at once, so the user sees which strokes will
        // stay black before accepting.
        m_BlackLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                m_Preview.setBlackLevel(progress);
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, so the branch follows m_TakePicture as taken from the arguments or
        // restored from saved state.
        if (m_TakePicture) {
            captureImage();

            dismiss();
        } else {
            showCroppingView();
        }

        // Customize the dialog
        Dialog dialog = getDialog();
        if (dialog != null) {
            switch (type) {
                case SIGNATURE:
                    dialog.setTitle(R.string.Signing_CaptureYourSignature);
                    break;
                case INITIALS:
                    dialog.setTitle(R.string.Signing_CaptureYourInitials);
                    break;
            }
            // Outside touches are ignored, so only the buttons and back end the dialog.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back-press cancel reports to the listener the same way as the Cancel button.
        getInterface().adoptCanceled();
        super.onCancel(dialog);
    }


    /**
     * Callbacks for the listener: startCapture receives the URI the image should be written to,
     * captureFinished the cropped bitmap with the type it was captured for, and adoptCanceled any
     * cancel.
     */
    public interface ICaptureSignature {
        void captureFinished(Bitmap capturedImage, SignatureType type);

        void startCapture(Uri fileName);

        void adoptCanceled();
    }

    /**
     * Image URI: created by captureImage before capture, then read from the arguments or saved
     * state and decoded by showCroppingView.
     */
    private Uri m_CameraResult;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so a recreated fragment reopens on the same image and in the same mode.
        outState.putParcelable("cameraResult", m_CameraResult);
        outState.putBoolean("showCapture", m_TakePicture);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so these saved values replace the ones just
        // taken from the arguments.
        if (savedInstanceState != null) {
            m_CameraResult = savedInstanceState.getParcelable("cameraResult");
            m_TakePicture = savedInstanceState.getBoolean("showCapture");
        }
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a sample size
     * near the image-to-screen ratio so a large photo is not held at full resolution.
     */
    public void showCroppingView() {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(m_CameraResult), null, opts);
            if (opts.outHeight > 0 && opts.outWidth > 0) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Integer division happens before rounding; e.g. 4000×3000 on a 1080×1920 screen
                // gives max(3000/1920, 4000/1080) = max(1, 3) = 3, which the decoder rounds down
                // to the power of two 2; 0 or 1 decodes at full size.
                opts.inSampleSize = Math.max(Math.round(opts.outHeight / dm.heightPixels), Math.round(opts.outWidth / dm.widthPixels));
                opts.inJustDecodeBounds = false;
                m_CapturedImage = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(m_CameraResult), null, opts);
                m_Preview.setImageBitmap(m_CapturedImage);

                // A failed decode leaves no drawable, so the dialog closes rather than show an
                // empty crop view.
                if(null == m_Preview.getDrawable()) {
                    dismiss();
                }

                // When this changes the progress, onProgressChanged applies the starting black
                // level to the preview.
                m_BlackLevel.setProgress(OPTIMAL_BLACK);
            } else {
                // A zero size means the stream held no decodable image.
                dismiss();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Creates a new temp JPEG through the application, stores its URI and passes it to
     * startCapture; an IOException is only printed, and startCapture then gets whatever
     * m_CameraResult held before.
     */
    protected void captureImage() {
        try {
            DSApplication application = (DSApplication) getActivity().getApplication();

            m_CameraResult = Uri.fromFile(application.createTempFile("DSI", ".jpg"));
            if (m_CameraResult == null) {
                throw new IOException(
                        getString(R.string.camera_signature_capture_activity_unable_to_create_temp_file));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        getInterface().startCapture(m_CameraResult);

        dismiss();
    }

    /**
     * ImageView that keeps a crop rectangle in view pixels, dims everything outside it, lets the
     * user drag its corners, and renders the cropped part of its bitmap through the black-level
     * filter.
     */
    public static class CroppingImageView extends ImageView {
        private final static int NONE = 0;
        private final static int UPPER_LEFT = 1;
        private final static int UPPER_RIGHT = 2;
        private final static int LOWER_LEFT = 3;
        private final static int LOWER_RIGHT = 4;

        /**
         * Fractions of the view size used by autoSizeCropArea for the default crop rectangle.
         */
        private final static float CROP_DEFAULT_WIDTH = 0.9f;
        private final static float CROP_DEFAULT_HEIGHT = 0.5f;
        private final static int CROP_LINE_OFFSET = 2;
        /**
         * Radius in view pixels around a corner within which a press grabs it.
         */
        private final static int TOUCH_DISTANCE = 50;

        /**
         * Cleared by setCropArea so a supplied rectangle is kept; onSizeChanged passes reset and
         * sets it again.
         */
        private boolean m_AutoSizeCropArea = true;
        private RectF m_CropArea = new RectF();
        private Paint m_CropLine = new Paint();
        private Paint m_CropHandle;
        /**
         * Corner being dragged, one of the five constants above; set on ACTION_DOWN and cleared on
         * ACTION_UP or ACTION_CANCEL.
         */
        private int m_TrackingPoint;
        private Paint m_CropMask;
        /**
         * Threshold on the 0–255 gray average, 2.55 times the seek bar progress.
         */
        private float m_BlackLevel;

        public CroppingImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            m_CropLine.setColor(getResources().getColor(R.color.ds_yellow));
            m_CropLine.setStrokeWidth(4);
            m_CropLine.setStyle(Paint.Style.STROKE);

            m_CropHandle = new Paint(m_CropLine);
            m_CropHandle.setStyle(Paint.Style.FILL_AND_STROKE);

            m_CropMask = new Paint();
            // Alpha 64 of 255 gives a light black tint outside the crop area.
            m_CropMask.setARGB(64, 0, 0, 0);
            m_CropMask.setStyle(Paint.Style.FILL);
        }

        public CroppingImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CroppingImageView(Context context) {
            this(context, null);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each size change recentres the default crop box, dropping any rectangle set by
            // setCropArea or by dragging.
            autoSizeCropArea(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Draw the mask
            canvas.drawRect(0, 0, canvas.getWidth(), m_CropArea.top, m_CropMask);
            // Together with the full-width band above the crop area, these cover the rest of the
            // view once each: left and right of the area from its top down, and below it between
            // its sides.
            canvas.drawRect(0, m_CropArea.top, m_CropArea.left, canvas.getHeight(), m_CropMask);
            canvas.drawRect(m_CropArea.right, m_CropArea.top, canvas.getWidth(), canvas.getHeight(), m_CropMask);
            canvas.drawRect(m_CropArea.left, m_CropArea.bottom, m_CropArea.right, canvas.getHeight(), m_CropMask);

            // Draw crop box
            canvas.drawRect(m_CropArea.left - CROP_LINE_OFFSET, m_CropArea.top - CROP_LINE_OFFSET, m_CropArea.right + CROP_LINE_OFFSET, m_CropArea.bottom + CROP_LINE_OFFSET, m_CropLine);
            // Each handle is a 270-degree wedge of a 12×12 oval centred 2 px outside its corner,
            // on the outset crop line, with the missing quarter facing into the crop area.
            canvas.drawArc(new RectF(m_CropArea.left - 8, m_CropArea.top - 8, m_CropArea.left + 4, m_CropArea.top + 4), 90, 270, true, m_CropHandle);
            canvas.drawArc(new RectF(m_CropArea.right - 4, m_CropArea.top - 8, m_CropArea.right + 8, m_CropArea.top + 4), 180, 270, true, m_CropHandle);
            canvas.drawArc(new RectF(m_CropArea.left - 8, m_CropArea.bottom - 4, m_CropArea.left + 4, m_CropArea.bottom + 8), 0, 270, true, m_CropHandle);
            canvas.drawArc(new RectF(m_CropArea.right - 4, m_CropArea.bottom - 4, m_CropArea.right + 8, m_CropArea.bottom + 8), 270, 270, true, m_CropHandle);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are tested in this order, so when two lie within TOUCH_DISTANCE of
                    // the touch the earlier one wins; a press away from all of them drags nothing.
                    if (PointF.length(event.getX() - m_CropArea.left, event.getY() - m_CropArea.top) < TOUCH_DISTANCE) {
                        m_TrackingPoint = UPPER_LEFT;
                    } else if (PointF.length(event.getX() - m_CropArea.right, event.getY() - m_CropArea.top) < TOUCH_DISTANCE) {
                        m_TrackingPoint = UPPER_RIGHT;
                    } else if (PointF.length(event.getX() - m_CropArea.left, event.getY() - m_CropArea.bottom) < TOUCH_DISTANCE) {
                        m_TrackingPoint = LOWER_LEFT;
                    } else if (PointF.length(event.getX() - m_CropArea.right, event.getY() - m_CropArea.bottom) < TOUCH_DISTANCE) {
                        m_TrackingPoint = LOWER_RIGHT;
                    } else {
                        m_TrackingPoint = NONE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    switch (m_TrackingPoint) {
                        case UPPER_LEFT:
                            // Each moved edge stays inside the view and at least 1 px from its
                            // opposite edge, so the rectangle never inverts or becomes empty.
                            m_CropArea.left = Math.min(Math.max(event.getX(), 0), m_CropArea.right - 1);
                            m_CropArea.top = Math.min(Math.max(event.getY(), 0), m_CropArea.bottom - 1);
                            invalidate();
                            break;
                        case UPPER_RIGHT:
                            m_CropArea.right = Math.max(Math.min(event.getX(), getWidth()), m_CropArea.left + 1);
                            m_CropArea.top = Math.min(Math.max(event.getY(), 0), m_CropArea.bottom - 1);
                            invalidate();
                            break;
                        case LOWER_LEFT:
                            m_CropArea.left = Math.min(Math.max(event.getX(), 0), m_CropArea.right - 1);
                            m_CropArea.bottom = Math.max(Math.min(event.getY(), getHeight()), m_CropArea.top + 1);
                            invalidate();
                            break;
                        case LOWER_RIGHT:
                            m_CropArea.right = Math.max(Math.min(event.getX(), getWidth()), m_CropArea.left + 1);
                            m_CropArea.bottom = Math.max(Math.min(event.getY(), getHeight()), m_CropArea.top + 1);
                            invalidate();
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    m_TrackingPoint = NONE;
                    break;
            }

            // Always consumes the event so the MOVE and UP events of the gesture keep arriving
            // here.
            return true;
        }

        /**
         * Maps the crop from view pixels back to image pixels, then scales it to the size the
         * image would have if fitted to the screen at top-left, so the output resolution follows
         * the display rather than the decoded bitmap.
         */
        public Bitmap generateFinalBitmap() {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // Get original bitmap
            BitmapDrawable original = (BitmapDrawable)getDrawable();

            // Get rect values needed for matrix modifications
            RectF screenSize = new RectF(0,0,dm.widthPixels,dm.heightPixels);
            RectF originalSize = new RectF(0,0,original.getIntrinsicWidth(),original.getIntrinsicHeight());
            RectF displaySize = new RectF(0,0,getWidth(),getHeight());

            // Translate the cropping area coordinates to the original size and coordinates
            Matrix displayToOriginal = new Matrix();
            // The inverse of how the view draws the image (fit-centred): a 1000x500 view shows a
            // 2000x1500 image scaled by 1/3 and offset by 167 px, so crop coordinates scale by 3
            // after that offset is taken off.
            displayToOriginal.setRectToRect(originalSize, displaySize, Matrix.ScaleToFit.CENTER);
            displayToOriginal.invert(displayToOriginal);
            RectF originalCrop = new RectF();
            displayToOriginal.mapRect(originalCrop, m_CropArea);

            // Find where the cropping area is on the screen and where the original image is on the screen
            Matrix originalToScreen = new Matrix();
            // Example: a 2000×1500 image on a 1080×1920 screen scales by min(1080/2000, 1920/1500)
            // = 0.54, so a 1500×600 image crop becomes an 810×324 bitmap.
            originalToScreen.setRectToRect(originalSize, screenSize, Matrix.ScaleToFit.START);
            RectF finalCrop = new RectF();
            originalToScreen.mapRect(finalCrop, originalCrop);
            RectF finalBounds = new RectF();
            originalToScreen.mapRect(finalBounds, originalSize);
            // Shifting the scaled image bounds by the crop's top-left puts that corner at the
            // bitmap origin, so drawing the whole image leaves only the crop inside the bitmap.
            finalBounds.offset(-finalCrop.left, -finalCrop.top);

            // Create the final bitmap of only the area we want to save
            Bitmap bmp = Bitmap.createBitmap((int)finalCrop.width(), (int)finalCrop.height(), Bitmap.Config.ARGB_8888);
            // If the truncated crop size above was zero, createBitmap has already thrown
            // IllegalArgumentException, which the Accept handler turns into an error message.
            Canvas c = new Canvas(bmp);
            original.setBounds((int)finalBounds.left, (int)finalBounds.top, (int)finalBounds.right, (int)finalBounds.bottom);

            // Image will become grayscale with a white transparency to compensate the black level adjustments we make
            float []r;
            // Rows 0–2 keep red, green and blue; row 3 sets alpha to 255 minus the channel average
            // and ignores the source alpha, so gray 0 gives alpha 255 and gray 255 gives alpha 0,
            // leaving black strokes opaque and white paper transparent.
            float g = -1.0F / 3.0F;
            r = new float[20];
            r[0] = 1.0F; r[1] = 0.0F; r[2] = 0.0F; r[3] = 0.0F; r[4] = 0.0F;
            r[5] = 0.0F; r[6] = 1.0F; r[7] = 0.0F; r[8] = 0.0F; r[9] = 0.0F;
            r[10] = 0.0F; r[11] = 0.0F; r[12] = 1.0F; r[13] = 0.0F; r[14] = 0.0F;
            r[15] = g; r[16] = g; r[17] = g; r[18] = 0.0f; r[19] = 255F;
            ColorMatrix m = new ColorMatrix();
            // setConcat(a, b) applies b first, so the threshold runs before the alpha is derived
            // from its result; the product is one linear map, so clamping to 0–255 happens only on
            // the final output.
            m.setConcat(new ColorMatrix(r), getBlackLevelColorMatrix());
            original.setColorFilter(new ColorMatrixColorFilter(m));
            original.draw(c);

            return bmp;
        }

        protected void setBlackLevel(float blackLevel) {
            // 2.55 maps a 0–100 progress onto 0–255, e.g. 37 gives 94.35.
            m_BlackLevel = 2.55f * blackLevel;
            // The preview gets only the threshold matrix, without the alpha step that
            // generateFinalBitmap adds.
            setColorFilter(new ColorMatrixColorFilter(getBlackLevelColorMatrix()));
        }

        /**
         * Thresholds each pixel: r1 puts the RGB average minus m_BlackLevel into every channel,
         * and r2 multiplies the sum of the three by 25, so the output gray is 75 × (average −
         * m_BlackLevel). With 94.35, an average of 94 falls below 0 and clamps to black, while 98
         * gives 273.75 and clamps to white; only averages within about 3.4 above the level stay
         * gray.
         */
        private ColorMatrix getBlackLevelColorMatrix() {
            // Matrix for converting to grayscale
            float g = 1.0F / 3.0F;
            float []r1 = new float[] {
                g, g, g, 0, -m_BlackLevel,
                g, g, g, 0, -m_BlackLevel,
                g, g, g, 0, -m_BlackLevel,
                 0, 0, 0, 1, 0
            };
            // Matrix for changing the grays to different colors of the gray
            float []r2 = new float[] {
                25, 25, 25, 0, 0,
                25, 25, 25, 0, 0,
                25, 25, 25, 0, 0,
                0,  0,  0,  1, 0
            };
            ColorMatrix m = new ColorMatrix();
            // r1 runs first because setConcat applies its second argument first; the other order
            // would leave the subtraction unscaled.
            m.setConcat(new ColorMatrix(r2), new ColorMatrix(r1));
            return m;
        }

        protected RectF getCropArea() {
            // Returns the field itself, so a caller's changes move the crop but trigger no redraw.
            return m_CropArea;
        }

        protected void setCropArea(RectF cropArea) {
            // Keeps the given object as the crop area and turns off auto-sizing until the next
            // size change.
            m_CropArea = cropArea;
            m_AutoSizeCropArea = false;
            invalidate();
        }

        protected void autoSizeCropArea(boolean reset) {
            // Once true, the flag stays true here; only setCropArea clears it.
            m_AutoSizeCropArea = m_AutoSizeCropArea || reset;
            int w = getWidth();
            int h = getHeight();
            // A width or height of 0 means the view is not laid out yet, so the rectangle is left
            // as it is.
            if (m_AutoSizeCropArea && w > 0 && h > 0) {
                // Example: a 1000×600 view gets a 900×300 box offset by (50, 150), giving (50,
                // 150, 950, 450), centred.
                m_CropArea.set(0,0,w*CROP_DEFAULT_WIDTH,h*CROP_DEFAULT_HEIGHT);
                m_CropArea.offset((w-m_CropArea.right)/2, (h-m_CropArea.bottom)/2);
                invalidate();
            }
        }
    }
}
