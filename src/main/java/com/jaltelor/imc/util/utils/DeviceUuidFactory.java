/*
 * Supplies a random UUID that is generated once, stored in the "device_id" preferences and read
 * back by every later instance, so all instances report the same id.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 功能描述    本设备的唯一标识: 第一次生成后保存, 以后一直使用同一个
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private final UUID mUuid;

    public DeviceUuidFactory(Context context) {
        // Locking on the class stops two instances created at the same time from each generating
        // and storing a different id.
        synchronized (DeviceUuidFactory.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
            }
            mUuid = UUID.fromString(id);
        }
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
