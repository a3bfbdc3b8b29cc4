/*
 * Saves and loads objects to files with Java serialization, catching every exception and only
 * logging it. The two writeObject overloads take a path string or a File. readObject returns null
 * when the file is missing or cannot be deserialized.
 */
package com.velnora.teacher.app.utils;

import com.wbteam.mayi.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化的工具类，使用文件流的方式序列化对象数据
 */
public class SerializeUtil {
    /**
     * 写入实体到文件
     *
     * @param obj
     * @param localFile(本地文件路径)
     */
    public static <T> void writeObject(T obj, String localFile) {
        try {
            File file = new File(localFile);
            // The existing file is deleted before writing, so if the write then fails the old data
            // is already gone.
            if (file.exists()) {
                file.delete();
            }
            // obj must be Serializable; otherwise the NotSerializableException is caught and
            // logged. The try-with-resources closes the stream either way.
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
                oos.writeObject(obj);
                oos.flush();
            }
            Logger.d("节目单数据写入本地成功.路径：" + localFile);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("序列化错误，" + e.getMessage());
        }
    }

    /**
     * 读取实体类到实体类
     *
     * @param localFile(本地文件路径)
     */
    public static <T> T readObject(String localFile) {
        T source = null;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(localFile)))) {
            // The cast is unchecked, so a wrong type shows up as a ClassCastException where the
            // caller uses the result, outside this try.
            source = (T) ois.readObject();
            Logger.d("YiDa", "反序列化成功.路径：" + localFile);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YiDa", "反序列化错误，" + e.getMessage());
        }
        return source;
    }

    /**
     * Does not delete first; FileOutputStream truncates an existing file instead.
     */
    public static <T> void writeObject(T obj, File pathFile) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(pathFile))) {
            oos.writeObject(obj);
            oos.flush();
            Logger.d("节目单数据写入本地成功.路径：" + pathFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d( "序列化错误，" + e.getMessage());
        }
    }
}
