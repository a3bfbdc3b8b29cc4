/*
 * Stores strings or Serializable objects as one file per key inside the app cache directory, each
 * file named by the key's hashCode. get builds an instance and creates the folder; the two put
 * methods write, getAsString and getAsObject read back, and remove deletes. Failures are printed
 * and swallowed, so a failed write leaves nothing behind and a failed read returns null.
 */
package com.velnora.teacher.app.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * @Description 按 key 存文件的简单缓存（字符串或序列化对象），目录在应用缓存目录下
 */
public class SimpleCache {

    private final File dir;

    private SimpleCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static SimpleCache get(Context ctx) {
        return new SimpleCache(new File(ctx.getCacheDir(), "SimpleCache"));
    }

    /**
     * Keys with equal hashCode map to the same file, so the later put replaces the earlier value;
     * a null key throws NullPointerException.
     */
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            // Created again here because the system may clear the cache folder after construction.
            dir.mkdirs();
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            // A file written by the object put holds serialization bytes, not text, so reading it
            // here gives garbled text rather than null.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, Serializable value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when no file exists for the key.
        return file(key).delete();
    }
}
