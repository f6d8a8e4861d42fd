// Stand-in for MPAndroidChart: easing curves for the chart's entry animation.
package com.github.mikephil.charting.animation;

public class Easing
{
	public enum EasingOption
	{
		/**
		 * Only two curves exist here; the library offers many more.
		 */
		Linear, EaseInOutQuad;

		/** Maps the time fraction t (0..1) to the animation phase. */
		public float getInterpolation(float t)
		{
			if (this == Linear)
				return t;
			t *= 2f;
			if (t < 1f)
				return 0.5f * t * t;
			t -= 1f;
			return -0.5f * (t * (t - 2f) - 1f);
		}
	}
}
