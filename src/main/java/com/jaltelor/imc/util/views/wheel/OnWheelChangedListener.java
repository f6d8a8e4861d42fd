package com.jaltelor.imc.util.views.wheel;

/**
 * Told each time the wheel's current item changes, while it turns or when it is set.
 */
public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
