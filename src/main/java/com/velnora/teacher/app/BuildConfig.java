package com.velnora.teacher.app;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
