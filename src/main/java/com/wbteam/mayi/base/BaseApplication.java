/*
 * Application base that initialises Universal-Image-Loader once with its default configuration and
 * lazily creates the single PaaS App returned by GetApp.
 */
package com.wbteam.mayi.base;

import android.app.Application;

import cn.primecloud.paas.App;
import cn.primecloud.paas.IPaasApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application base: sets up Universal-Image-Loader and holds the PaaS App.
 */
public class BaseApplication extends Application implements IPaasApplication {

	private App mPaasApp;

	@Override
	public void onCreate() {
		super.onCreate();
		// The check prevents a second init of the loader's singleton in this process.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	@Override
	public App GetApp() {
		// Created on the first GetApp call, then the same instance is returned each time.
		if (mPaasApp == null) {
			mPaasApp = new App();
		}
		return mPaasApp;
	}
}
