// Stand-in for the android-cropimage library's CropImageIntentBuilder (package com.android.camera),
// which no registry the build reaches serves: builds the intent that starts CropImage on a source
// image, with the aspect ratio, output size, output uri and outline colour as extras.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {
  static final String EXTRA_ASPECT_X = "aspectX";
  static final String EXTRA_ASPECT_Y = "aspectY";
  static final String EXTRA_OUTPUT_X = "outputX";
  static final String EXTRA_OUTPUT_Y = "outputY";
  static final String EXTRA_OUTLINE_COLOR = "outlineColor";

  private final int aspectX;
  private final int aspectY;
  private final int outputX;
  private final int outputY;
  private final Uri saveUri;
  private int outlineColor;
  private Uri sourceImage;

  /** A square crop of outputX by outputY pixels. */
  public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
    this(1, 1, outputX, outputY, saveUri);
  }

  public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
    this.aspectX = aspectX;
    this.aspectY = aspectY;
    this.outputX = outputX;
    this.outputY = outputY;
    this.saveUri = saveUri;
  }

  public CropImageIntentBuilder setOutlineColor(int color) {
    this.outlineColor = color;
    return this;
  }

  public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
    this.sourceImage = sourceImage;
    return this;
  }

  public Intent getIntent(Context context) {
    Intent intent = new Intent(context, CropImage.class);
    intent.putExtra(EXTRA_ASPECT_X, aspectX);
    intent.putExtra(EXTRA_ASPECT_Y, aspectY);
    intent.putExtra(EXTRA_OUTPUT_X, outputX);
    intent.putExtra(EXTRA_OUTPUT_Y, outputY);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
    intent.putExtra(EXTRA_OUTLINE_COLOR, outlineColor);
    if (sourceImage != null) {
      intent.setData(sourceImage);
    }
    return intent;
  }
}
