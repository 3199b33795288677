/*
 * Draws a stroke whose color comes from a keyframe animation, while cap, join and the other stroke
 * settings are read from the stroke model and passed to BaseStrokeContent. The constructor
 * subscribes to the color animation and passes it to layer.i. addValueCallback can redirect the
 * color's source or install a color filter animation. h applies the color and any filter, then
 * delegates the drawing to the superclass, unless the stroke is hidden.
 */
package animation.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;

import app.animation.BaseKeyframeAnimation;
import app.animation.IntegerKeyframeAnimation;
import app.animation.ValueCallbackKeyframeAnimation;
import layer.BaseLayer;
import model.content.ShapeStroke;
import value.LottieValueCallback;

public class StrokeContent extends BaseStrokeContent {
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final BaseLayer layer;
    private final String name;
    private final boolean hidden;
    /**
     * Null until addValueCallback installs one for LottieProperty.K, and h skips setting a color
     * filter while it is null.
     */
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public StrokeContent(
            LottieDrawable lottieDrawable,
            BaseLayer layer,
            ShapeStroke strokeModel) {
        super(
                lottieDrawable,
                layer,
                strokeModel.b().toPaintCap(),
                strokeModel.e().toPaintJoin(),
                strokeModel.g(),
                strokeModel.i(),
                strokeModel.j(),
                strokeModel.f(),
                strokeModel.d());

        this.layer = layer;
        name = strokeModel.h();
        hidden = strokeModel.k();

        colorAnimation = strokeModel.c().a();
        // This content becomes a listener of the color animation, in the same way as any color
        // filter animation added later.
        colorAnimation.a(this);
        layer.i(colorAnimation);
    }

    @Override
    public <T> void addValueCallback(
            T property, final LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        if (property == LottieProperty.b) {
            colorAnimation.n((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.K) {
            // Any earlier filter animation is passed to layer.G before the field is overwritten,
            // and a null callback then simply clears the field.
            if (colorFilterAnimation != null) {
                layer.G(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.a(this);
                layer.i(colorFilterAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void h(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // The color is read from colorAnimation through p() on every draw. The filter below is set
        // only when one exists, before the superclass draws.
        i.setColor(((IntegerKeyframeAnimation) colorAnimation).p());
        if (colorFilterAnimation != null) {
            i.setColorFilter(colorFilterAnimation.h());
        }
        super.h(canvas, parentMatrix, parentAlpha);
    }
}
