/*
 * Emptiness checks that accept null: each returns true for a null argument or for zero size or
 * length.
 */
package com.velnora.teacher.app.utils;

import java.util.List;
import java.util.Map;

/**
 * 集合操作帮助类
 */
public class CollectionUtils {
    public static boolean isListEmpty(List<?> mList) {
        boolean result = true;
        if (null != mList && mList.size() > 0) {
            result = false;
        }
        return result;
    }

    /**
     * Only length is checked, so a string of spaces counts as not empty.
     */
    public static boolean isEmpty(String str) {
        boolean result = true;
        if (null == str || str.length() <= 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        boolean isMapEmpty = true;
        if (map == null || map.size() <= 0) {
            isMapEmpty = true;
        } else {
            isMapEmpty = false;
        }
        return isMapEmpty;
    }

}
