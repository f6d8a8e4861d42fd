/*
 * Reports whether the device offers the step counter sensor that StepService relies on, and treats
 * a missing SensorManager as no support.
 */
package com.jaltelor.imc.cultural.stepUtil.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 设备是否有计步传感器
 */
public class StepCountCheckUtil {

    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
