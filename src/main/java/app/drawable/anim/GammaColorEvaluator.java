/*
 * Animates ARGB colours by raising each red, green and blue byte to the 2.2 power, interpolating
 * there, then re-encoding with the 1/2.2 power, while alpha is interpolated linearly. The
 * evaluator keeps no state, so one shared instance serves every caller.
 */
package app.drawable.anim;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {

	private static final GammaColorEvaluator instance = new GammaColorEvaluator();

	public static GammaColorEvaluator getInstance() {
		return instance;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		// Both values must be Integer colours, or the casts throw ClassCastException.
		int startInt = (Integer) startValue;
		float startA = ((startInt >> 24) & 0xff) / 255f;
		float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255f, 2.2);
		float startG = (float) Math.pow(((startInt >> 8) & 0xff) / 255f, 2.2);
		float startB = (float) Math.pow(((startInt >> 0) & 0xff) / 255f, 2.2);

		int endInt = (Integer) endValue;
		float endA = ((endInt >> 24) & 0xff) / 255f;
		float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255f, 2.2);
		float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255f, 2.2);
		float endB = (float) Math.pow(((endInt >> 0) & 0xff) / 255f, 2.2);

		// For example, black to white at fraction 0.5 gives 0.5^(1/2.2), about 0.73, which becomes
		// 186 rather than 128.
		float midR = (float) Math
				.pow(startR + fraction * (endR - startR), 1 / 2.2);
		float midG = (float) Math
				.pow(startG + fraction * (endG - startG), 1 / 2.2);
		float midB = (float) Math
				.pow(startB + fraction * (endB - startB), 1 / 2.2);
		float midA = startA + fraction * (endA - startA);

		return (Math.round(midA * 255) << 24) | (Math.round(midR * 255) << 16)
				| (Math.round(midG * 255) << 8) | Math.round(midB * 255);
	}

}
