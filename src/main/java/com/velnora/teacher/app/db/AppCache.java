/*
 * Static wrapper over one SimpleCache, storing strings and Serializable objects by string key.
 */
package com.velnora.teacher.app.db;

import com.velnora.teacher.app.AppContext;

import java.io.Serializable;

/**
 * @Description 缓存引用
 *
 */
public class AppCache {

    /**
     * Bound once, when the class loads, to whatever getInstance returns at that moment.
     */
    private static SimpleCache cache = SimpleCache.get(AppContext.getInstance());

    /**
     * A null value is replaced by an empty string before it is stored.
     */
    public static void putStr(String key, String value) {
        String temp = value;
        if (temp == null) {
            temp = "";
        }
        cache.put(key, temp);
    }

    public static String getStr(String key) {
        return cache.getAsString(key);
    }

    public static void putObj(String key, Serializable obj) {
        cache.put(key, obj);
    }

    /**
     * Callers must cast the result to the type that was stored under objKey.
     */
    public static Object getObj(String objKey) {
        return cache.getAsObject(objKey);
    }

    public static void remove(String key) {
        cache.remove(key);
    }

}
