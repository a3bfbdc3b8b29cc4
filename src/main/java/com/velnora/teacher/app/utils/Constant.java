/*
 * App-wide string constants: a notice-list refresh action name and the value named SUCCESS.
 */
package com.velnora.teacher.app.utils;

public class Constant {

    public static final String ACTION_REFRESH_NOTICE_LIST = "com.velnora.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST";

    public static final String SUCCESS = "1";
}
