/*
 * Turns a layer's transform description (anchor, position, scale, rotation, skew, skew angle and
 * three opacities) into animation parts and composes their current values into one
 * android.graphics.Matrix. The constructor takes each part from the source transform and leaves
 * absent parts null. applyValueCallback can later create a part or hand a callback to an existing
 * one. setProgress moves every present part to the same progress, and getMatrix or
 * getMatrixForProgress rebuild the single shared matrix field from the parts' values. The skew
 * helper matrices and value array exist only while skew is non-null.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.k0_2;

import java.util.Collections;

import app.animation.a_2;
import app.animation.d_2;
import app.animation.n_2;
import app.animation.q_2;

/**
 * Holds the transform animations of a layer and builds its transform matrix from them.
 */
public class TransformAnimation {
  /**
   * Reset and refilled by both getMatrix and getMatrixForProgress, which return this same object,
   * so a Matrix a caller holds changes on the next call.
   */
  private final Matrix matrix = new Matrix();

  private a_2<?, PointF> position;
  private a_2<d6.d_2, d6.d_2> scale;
  private a_2<Float, Float> rotation;
  /**
   * Non-null exactly when skewMatrixX, skewMatrixY, skewMatrixZ and matrixValues are allocated;
   * both the constructor and applyValueCallback keep this pairing, and getMatrix relies on it.
   */
  private d_2 skew;
  /**
   * Allocated only when the transform has a skew, at construction or when a skew callback is
   * applied, and reused by getMatrix on every call.
   */
  private Matrix skewMatrixX;
  private Matrix skewMatrixY;
  private Matrix skewMatrixZ;
  /**
   * Nine-entry scratch array in Matrix value order, cleared and refilled for each of the three
   * skew helper matrices.
   */
  private float[] matrixValues;
  /**
   * Optional; when null, getMatrix uses cos 0 and sin 1, the same values an angle of 0 gives,
   * since cos(90°) = 0 and sin(90°) = 1.
   */
  private d_2 skewAngle;
  private a_2<PointF, PointF> anchor;
  private a_2<Integer, Integer> opacity;
  /**
   * Opacities are kept as Integer for opacity and Float for the start and end values; callbacks
   * created later default them to 100.
   */
  private a_2<?, Float> startOpacity;
  private a_2<?, Float> endOpacity;

  /**
   * Each part is read only when the source getter returns non-null; otherwise the field stays
   * null, which setListeners, setProgress and getMatrix check before use.
   */
  public TransformAnimation(w5.l_2 animatableTransform) {
    anchor = animatableTransform.c() == null ? null : animatableTransform.c().a();
    position = animatableTransform.f() == null ? null : animatableTransform.f().a();
    scale = animatableTransform.h() == null ? null : animatableTransform.h().a();
    rotation = animatableTransform.g() == null ? null : animatableTransform.g().a();
    // Cast to d_2 so getMatrix can read the skew through p().
    skew = animatableTransform.i() == null ? null : (d_2) animatableTransform.i().a();
    // Allocates the helper matrices together with skew so the skew-to-helpers pairing holds from
    // construction.
    if (skew != null) {
      skewMatrixX = new Matrix();
      skewMatrixY = new Matrix();
      skewMatrixZ = new Matrix();
      matrixValues = new float[9];
    } else {
      skewMatrixX = null;
      skewMatrixY = null;
      skewMatrixZ = null;
      matrixValues = null;
    }
    skewAngle = animatableTransform.j() == null ? null : (d_2) animatableTransform.j().a();
    if (animatableTransform.e() != null) {
      opacity = animatableTransform.e().a();
    }
    if (animatableTransform.k() != null) {
      startOpacity = animatableTransform.k().a();
    } else {
      startOpacity = null;
    }
    if (animatableTransform.d() != null) {
      endOpacity = animatableTransform.d().a();
    } else {
      endOpacity = null;
    }
  }

  /**
   * Zeroes all nine entries so each helper matrix holds only the entries set right after this
   * call; needs matrixValues allocated, so it is only reached while skew is non-null.
   */
  private void resetMatrixValues() {
    for (int i = 0; i < 9; i++) {
      matrixValues[i] = 0f;
    }
  }

  /**
   * Passes every part to layer.i in a fixed order, including parts that are null.
   */
  public void addAnimationsToLayer(y5.b_2 layer) {
    layer.i(opacity);
    layer.i(startOpacity);
    layer.i(endOpacity);
    layer.i(anchor);
    layer.i(position);
    layer.i(scale);
    layer.i(rotation);
    layer.i(skew);
    layer.i(skewAngle);
  }

  /**
   * Registers the same listener on each part present now; a part that applyValueCallback creates
   * afterwards is not registered by an earlier call.
   */
  public void setListeners(a_2.b_2 listener) {
    if (opacity != null) {
      opacity.a(listener);
    }
    if (startOpacity != null) {
      startOpacity.a(listener);
    }
    if (endOpacity != null) {
      endOpacity.a(listener);
    }
    if (anchor != null) {
      anchor.a(listener);
    }
    if (position != null) {
      position.a(listener);
    }
    if (scale != null) {
      scale.a(listener);
    }
    if (rotation != null) {
      rotation.a(listener);
    }
    if (skew != null) {
      skew.a(listener);
    }
    if (skewAngle != null) {
      skewAngle.a(listener);
    }
  }

  /**
   * Matches property by identity against the k0_2 constants. A matched part that is missing is
   * created as a q_2 around the callback with a default value (origin point, default d6.d_2,
   * rotation 0, opacity 100); an existing part gets the callback through n. Returns true when a
   * branch matched and false otherwise. The two single-axis position properties take effect only
   * when position is an n_2; otherwise the property falls through to the remaining checks.
   */
  @SuppressWarnings("unchecked")
  public <T> boolean applyValueCallback(T property, d6.c_2<T> callback) {
    if (property == k0_2.f) {
      if (anchor == null) {
        anchor = new q_2(callback, new PointF());
      } else {
        anchor.n((d6.c_2<PointF>) callback);
      }
    } else if (property == k0_2.g) {
      if (position == null) {
        position = new q_2(callback, new PointF());
      } else {
        position.n((d6.c_2<PointF>) callback);
      }
    } else if (property == k0_2.h && position instanceof n_2) {
      ((n_2) position).r((d6.c_2<Float>) callback);
    } else if (property == k0_2.i && position instanceof n_2) {
      ((n_2) position).s((d6.c_2<Float>) callback);
    } else if (property == k0_2.o) {
      if (scale == null) {
        scale = new q_2(callback, new d6.d_2());
      } else {
        scale.n((d6.c_2<d6.d_2>) callback);
      }
    } else if (property == k0_2.p) {
      if (rotation == null) {
        rotation = new q_2(callback, 0f);
      } else {
        rotation.n((d6.c_2<Float>) callback);
      }
    } else if (property == k0_2.c) {
      if (opacity == null) {
        opacity = new q_2(callback, 100);
      } else {
        opacity.n((d6.c_2<Integer>) callback);
      }
    } else if (property == k0_2.C) {
      if (startOpacity == null) {
        startOpacity = new q_2(callback, 100f);
      } else {
        startOpacity.n((d6.c_2<Float>) callback);
      }
    } else if (property == k0_2.D) {
      if (endOpacity == null) {
        endOpacity = new q_2(callback, 100f);
      } else {
        endOpacity.n((d6.c_2<Float>) callback);
      }
    } else if (property == k0_2.q) {
      // A new skew starts as a single keyframe of 0 and also allocates the helper matrices and
      // value array, so getMatrix can fill them.
      if (skew == null) {
        skew = new d_2(Collections.singletonList(new d6.a_2<>(0f)));
        skewMatrixX = new Matrix();
        skewMatrixY = new Matrix();
        skewMatrixZ = new Matrix();
        matrixValues = new float[9];
      }
      skew.n((d6.c_2<Float>) callback);
    } else if (property == k0_2.r) {
      // A skew angle alone needs no helpers, since getMatrix uses them only while skew is
      // non-null.
      if (skewAngle == null) {
        skewAngle = new d_2(Collections.singletonList(new d6.a_2<>(0f)));
      }
      skewAngle.n((d6.c_2<Float>) callback);
    } else  {
      return false;
    }
    return true;
  }

  public a_2<?, Float> getEndOpacity() {
    return endOpacity;
  }

  /**
   * Builds the matrix with pre-operations, so points go through them in reverse order: moved by
   * minus the anchor, scaled, skewed, rotated, then moved to position. Example: anchor (10, 0),
   * scale 2 and position (100, 0) take the point (10, 0) to (0, 0), keep it at (0, 0) when scaled,
   * then move it to (100, 0). Zero translations, zero rotation and a scale of 1 are skipped, which
   * leaves the result unchanged.
   */
  public Matrix getMatrix() {
    matrix.reset();
    a_2<?, PointF> position = this.position;
    if (position != null) {
      PointF pos = position.h();
      if (pos != null && (pos.x != 0 || pos.y != 0)) {
        matrix.preTranslate(pos.x, pos.y);
      }
    }
    a_2<Float, Float> rotation = this.rotation;
    if (rotation != null) {
      float rotationValue;
      // A q_2 rotation is read through h(); any other rotation is cast to d_2 and read through
      // p().
      if (rotation instanceof q_2) {
        rotationValue = rotation.h();
      } else {
        rotationValue = ((d_2) rotation).p();
      }
      if (rotationValue != 0f) {
        matrix.preRotate(rotationValue);
      }
    }
    if (skew != null) {
      // Both values come from 90 minus the skew angle in degrees. At an angle of 90 they are cos 0
      // = 1 and sin 0 = 0, so the two rotation helpers become identity and only the shear remains.
      float skewAngleValue = skewAngle == null ? 0f : (float) Math.cos(Math.toRadians(-skewAngle.p() + 90));
      float skewAngleVValue = skewAngle == null ? 1f : (float) Math.sin(Math.toRadians(-skewAngle.p() + 90));
      // Shear factor from the skew in degrees; 45 gives tan 45° = 1, so the shear helper adds 1·x
      // to y.
      float skewValue = (float) Math.tan(Math.toRadians(skew.p()));

      // Skew along the skew angle: rotate, skew, then rotate back.
      resetMatrixValues();
      matrixValues[Matrix.MSCALE_X] = skewAngleValue;
      matrixValues[Matrix.MSKEW_Y] = -skewAngleVValue;
      matrixValues[Matrix.MSKEW_X] = skewAngleVValue;
      matrixValues[Matrix.MSCALE_Y] = skewAngleValue;
      // Set to 1 so each helper is an affine matrix; the zeroed array would otherwise leave a 0 in
      // this slot.
      matrixValues[Matrix.MPERSP_2] = 1f;
      skewMatrixX.setValues(matrixValues);

      resetMatrixValues();
      matrixValues[Matrix.MSCALE_X] = 1f;
      matrixValues[Matrix.MSKEW_Y] = skewValue;
      matrixValues[Matrix.MSCALE_Y] = 1f;
      matrixValues[Matrix.MPERSP_2] = 1f;
      skewMatrixY.setValues(matrixValues);

      resetMatrixValues();
      matrixValues[Matrix.MSCALE_X] = skewAngleValue;
      matrixValues[Matrix.MSKEW_Y] = skewAngleVValue;
      matrixValues[Matrix.MSKEW_X] = -skewAngleVValue;
      matrixValues[Matrix.MSCALE_Y] = skewAngleValue;
      matrixValues[Matrix.MPERSP_2] = 1f;
      skewMatrixZ.setValues(matrixValues);

      // Forms Z·Y·X, so points are rotated by X, sheared by Y, then rotated back by Z; Y and Z are
      // overwritten here, but setValues refills them on the next call, so nothing builds up across
      // calls.
      skewMatrixY.preConcat(skewMatrixX);
      skewMatrixZ.preConcat(skewMatrixY);

      matrix.preConcat(skewMatrixZ);
    }
    if (scale != null) {
      d6.d_2 scaleTransform = scale.h();
      // Skips a scale of exactly (1, 1), which would leave the matrix unchanged.
      if (scaleTransform.b() != 1f || scaleTransform.c() != 1f) {
        matrix.preScale(scaleTransform.b(), scaleTransform.c());
      }
    }
    if (anchor != null) {
      PointF anchorPoint = anchor.h();
      if (anchorPoint.x != 0 || anchorPoint.y != 0) {
        matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
      }
    }
    return matrix;
  }

  /**
   * Scales each present part by progress instead of using it fully: position is multiplied by
   * progress, each scale factor is raised to progress (4 at progress 0.5 gives 2, and any factor
   * at 0 gives 1), and rotation is multiplied by progress about the anchor point, or the origin
   * when there is no anchor. Skew and opacity are not used, and the parts' current values are read
   * without calling setProgress.
   */
  public Matrix getMatrixForProgress(float progress) {
    PointF position = this.position == null ? null : this.position.h();
    d6.d_2 scale = this.scale == null ? null : this.scale.h();
    matrix.reset();
    if (position != null) {
      matrix.preTranslate(position.x * progress, position.y * progress);
    }
    if (scale != null) {
      double scaleX = scale.b();
      matrix.preScale((float) Math.pow(scaleX, progress), (float) Math.pow(scale.c(), progress));
    }
    if (rotation != null) {
      float rotationValue = rotation.h();
      PointF anchorPoint = anchor != null ? anchor.h() : null;
      matrix.preRotate(rotationValue * progress,
          anchorPoint == null ? 0f : anchorPoint.x,
          anchorPoint == null ? 0f : anchorPoint.y);
    }
    return matrix;
  }

  public a_2<?, Integer> getOpacity() {
    return opacity;
  }

  public a_2<?, Float> getStartOpacity() {
    return startOpacity;
  }

  /**
   * Hands the same progress to every present part, in the same order that addAnimationsToLayer
   * uses.
   */
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.m(progress);
    }
    if (startOpacity != null) {
      startOpacity.m(progress);
    }
    if (endOpacity != null) {
      endOpacity.m(progress);
    }
    if (anchor != null) {
      anchor.m(progress);
    }
    if (position != null) {
      position.m(progress);
    }
    if (scale != null) {
      scale.m(progress);
    }
    if (rotation != null) {
      rotation.m(progress);
    }
    if (skew != null) {
      skew.m(progress);
    }
    if (skewAngle != null) {
      skewAngle.m(progress);
    }
  }
}
