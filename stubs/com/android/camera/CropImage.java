// Stand-in for the android-cropimage library's CropImage activity (package com.android.camera),
// which no registry the build reaches serves. It shows the source image (the intent's data) with
// Discard and Save buttons; Save cuts the largest centred area of the requested aspect ratio out
// of it, scales that to the requested output size and writes it as JPEG to the EXTRA_OUTPUT uri.
// The user cannot move or resize the area, as in the library: a plain stand-in for its crop view.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {
  private static final int MAX_SIDE = 2048;

  private Bitmap source;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.cropimage);
    source = loadSource(getIntent().getData());
    ImageView image = findViewById(R.id.image);
    if (image != null && source != null) {
      image.setImageBitmap(source);
    }
    View discard = findViewById(R.id.discard);
    if (discard != null) {
      discard.setOnClickListener(v -> {
        setResult(RESULT_CANCELED);
        finish();
      });
    }
    View save = findViewById(R.id.save);
    if (save != null) {
      save.setOnClickListener(v -> onSaveClicked());
    }
  }

  private Bitmap loadSource(Uri uri) {
    if (uri == null) {
      return null;
    }
    try {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inJustDecodeBounds = true;
      try (InputStream in = getContentResolver().openInputStream(uri)) {
        BitmapFactory.decodeStream(in, null, bounds);
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
        options.inSampleSize *= 2;
      }
      try (InputStream in = getContentResolver().openInputStream(uri)) {
        return BitmapFactory.decodeStream(in, null, options);
      }
    } catch (IOException | SecurityException e) {
      return null;
    }
  }

  /** The largest area of the aspect ratio aspectX:aspectY centred in a width by height image. */
  static Rect cropArea(int width, int height, int aspectX, int aspectY) {
    if (aspectX <= 0 || aspectY <= 0) {
      return new Rect(0, 0, width, height);
    }
    int cropWidth = width;
    int cropHeight = (int) ((long) width * aspectY / aspectX);
    if (cropHeight > height) {
      cropHeight = height;
      cropWidth = (int) ((long) height * aspectX / aspectY);
    }
    int left = (width - cropWidth) / 2;
    int top = (height - cropHeight) / 2;
    return new Rect(left, top, left + cropWidth, top + cropHeight);
  }

  private void onSaveClicked() {
    Intent intent = getIntent();
    Uri saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    if (source == null || saveUri == null) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    Rect area = cropArea(source.getWidth(), source.getHeight(),
        intent.getIntExtra(CropImageIntentBuilder.EXTRA_ASPECT_X, 0),
        intent.getIntExtra(CropImageIntentBuilder.EXTRA_ASPECT_Y, 0));
    Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
    int outputX = intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, 0);
    int outputY = intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, 0);
    if (outputX > 0 && outputY > 0) {
      cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
    }
    try (OutputStream out = getContentResolver().openOutputStream(saveUri)) {
      if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
        setResult(RESULT_CANCELED);
        finish();
        return;
      }
    } catch (IOException | SecurityException e) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    setResult(RESULT_OK, new Intent().setData(saveUri));
    finish();
  }
}
