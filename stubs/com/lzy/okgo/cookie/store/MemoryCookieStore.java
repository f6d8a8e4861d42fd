// Stand-in for OkGo 3: cookies kept in memory, per host, by name.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    private static String key(Cookie c) {
        return c.name() + "@" + c.domain();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        for (Cookie c : list) saveCookie(url, c);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> map = cookies.get(url.host());
        if (map == null) {
            map = new HashMap<>();
            cookies.put(url.host(), map);
        }
        if (cookie.expiresAt() < System.currentTimeMillis()) map.remove(key(cookie));
        else map.put(key(cookie), cookie);
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        Map<String, Cookie> map = cookies.get(url.host());
        if (map != null) {
            long now = System.currentTimeMillis();
            for (Cookie c : map.values()) if (c.expiresAt() >= now && c.matches(url)) ret.add(c);
        }
        return ret;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> ret = new ArrayList<>();
        for (Map<String, Cookie> map : cookies.values()) ret.addAll(map.values());
        return ret;
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        Map<String, Cookie> map = cookies.get(url.host());
        if (map != null) ret.addAll(map.values());
        return ret;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> map = cookies.get(url.host());
        return map != null && map.remove(key(cookie)) != null;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        return cookies.remove(url.host()) != null;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        return true;
    }
}
