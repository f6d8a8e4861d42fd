// Stand-in for OkGo 3: the response cache, kept in SharedPreferences of the application (in memory without one).
package com.lzy.okgo.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final ConcurrentHashMap<String, String> memory = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context ctx = OkGo.getInstance().getContext();
        return ctx == null ? null : ctx.getSharedPreferences("okgo_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored text itself, whereas OkGo keeps cache entries in a database and returns a
     * CacheEntity from get.
     */
    public String get(String key) {
        if (key == null) return null;
        SharedPreferences sp = prefs();
        return sp != null ? sp.getString(key, null) : memory.get(key);
    }

    public void replace(String key, String data) {
        if (key == null || data == null) return;
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putString(key, data).commit();
        else memory.put(key, data);
    }

    public boolean remove(String key) {
        if (key == null) return false;
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().remove(key).commit();
        return memory.remove(key) != null;
    }

    public boolean clear() {
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().clear().commit();
        memory.clear();
        return true;
    }
}
