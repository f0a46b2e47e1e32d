/*
 * Returns a breathing curve for inputs from 0 to 1. The value rises from 0 to 1 along half a sine
 * wave in the first third. It then falls back to 0 along a squared half sine wave over the last
 * two thirds, and the two parts meet at 1.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.animation.TimeInterpolator;

/**
 * Time curve over 6 units: a sine pulse across the first 2 units, then a squared sine pulse across
 * the last 4.
 */
public class BreatheInterpolator implements TimeInterpolator {
	@Override
	public float getInterpolation(float input) {
		float repeatCount = 6;
		// Scales the input to the range 0 to 6; for example, input 0.5 gives time 3.
		float time = input * repeatCount;
		float start = 0;

		// first part: a single sine pulse
		if (time >= start && time < (1 - 0.6666666f) * repeatCount) {
			// Duration is 2, so the sine argument runs from −π/2 at time 0 to π/2 at time 2. Time
			// 0 gives 0, time 1 gives 0.5, and values just under time 2 give nearly 1.
			float duration = repeatCount * 0.33333334f;
			// Phase shifted by duration/2, so the value goes 0 → 1 → 0 over the segment, e.g. time
			// 1 gives sin(π/2)·0.5 + 0.5 = 1.
			float result = (float) (Math.sin(3.1416f / duration * (time - duration / 2 - start)) * 0.5 + 0.5);
			return result;
		}
		// remaining part: a slower, squared sine pulse
		if (time >= (1 - 0.6666666f) * repeatCount && time < 6) {
			// Period 0.6666666 * 6 = 4; squaring keeps the result in [0, 1] while sharpening the
			// peak.
			float result = (float) Math.pow(Math.sin(3.1416f / (0.6666666f * repeatCount) * (time - 2.6666667f * repeatCount / 2 - start)) * 0.5 + 0.5, 2);
			// At time 4 the sine term is sin(π/4·(4−8)) = 0, so this returns 0.5² = 0.25. At time
			// 2 it returns 1, and toward time 6 it approaches 0.
			return result;
		}
		// Reached only for input ≥ 1 or negative input.
		return 0;
	}
}
