/*
 * Caches objects in the app cache directory as Base64-encoded JSON from fastjson, one file per
 * key. save and the Class overloads use the class's simple name as the key, so two classes with
 * the same simple name share one file. saveObject prints any failure and returns, and getObject
 * returns null when the file is missing or cannot be parsed.
 */
package com.velnora.teacher.app.utils;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.utils.io.FileUtil;
import com.velnora.teacher.app.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;

public class Storage {

    public static void save(Object object) {
        // A null object throws NullPointerException here, before the try in saveObject.
        saveObject(object.getClass().getSimpleName(), object);
    }

    /**
     *  序列化对象 到文件中
     */
    public static void saveObject(String key, Object obj) {
        try {
            File file = new File(AppContext.getInstance().getCacheDir().getPath() + File.separator + key);
            String content = JSON.toJSONString(obj);
            // Base64 is applied to the JSON bytes and decoded back on read; both directions use
            // the platform default charset, so the round trip matches.
            FileUtil.writeStringToFile(file, new String(Base64.encode(content.getBytes(), Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  序列化对象读出到内存中
     */
    public static <T> T getObject(String key,Type type) {
        Object object = null;
        try (FileInputStream fis = new FileInputStream(AppContext.getInstance().getCacheDir().getPath()
                + File.separator + key)) {
            String str =  IOUtils.toString(fis);
            byte[] p = Base64.decode(str, Base64.DEFAULT);
            String jsonStr = new String(p);
            // Parses into the given type; the cast on return is unchecked, so a type mismatch
            // fails at the caller's use.
            object = JSON.parseObject(jsonStr,type);
        } catch (Exception e) {
            // missing or unreadable cache yields null
        }
        return (T)object;
    }

    public static <T> T getObject(Class<T> clz) {
        // Reads the file that save wrote for an object of the same simple class name.
        return getObject(clz.getSimpleName(),clz);
    }

    public  static  void clearObject(String key){
        File file = new File(AppContext.getInstance().getCacheDir().getPath() + File.separator + key);
        FileUtil.delete(file);
    }

    public  static  void clearObject(Class<?> clz){
        clearObject(clz.getSimpleName());
    }
}
