/*
 * Holds the application-wide state. On start it registers itself as the shared instance,
 * initialises the FIR and paas SDKs, and loads the signed-in user and the city list from Storage.
 * Each write helper (doLogin, doLogout, saveCityInfo, clearProvinceList) first writes or clears
 * Storage and then calls init, so the in-memory copies are reloaded from storage rather than set
 * directly. The getters reload lazily when their field is null. It also offers a license request,
 * which is sent only when the network is connected, and a best-effort cache wipe.
 */
package com.velnora.teacher.app;

import android.content.Context;
import android.os.Build;

import cn.primecloud.paas.App;
import cn.primecloud.paas.JsonDataListener;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.model.CityInfoModel;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.utils.Storage;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseApplication;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.file.cache.DataCleanManager;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.FileUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.MethodsCompat;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.Preference;
import com.wbteam.mayi.utils.StringUtils;

import im.fir.sdk.FIR;

import java.io.File;

import org.json.JSONObject;

public class AppContext extends BaseApplication {

	/**
	 * Set in onCreate, and null until the platform creates the Application.
	 */
	private static AppContext appContext;

	private UserInfo userInfo = null;
	private CityInfoModel mCityInfo = null;

	private App mApp;


	/**
	 * Before onCreate has stored appContext, each call returns a new, unstored AppContext whose
	 * fields were never loaded, so static helpers called that early act on a separate object.
	 */
	public static AppContext getInstance() {
		if (appContext == null) {
			return new AppContext();
		}
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before init and before any static helper runs, so that getInstance
		// returns this object.
		appContext = this;
		// fir
		FIR.init(this);
		// paas
		mApp = GetApp();
		init();
	}

	/**
	 * Reloads both cached objects from Storage. A missing entry leaves the field null, and the
	 * getters then retry the load on their next call.
	 */
	private void init() {
		userInfo = Storage.getObject(AppConfig.USER_INFO, UserInfo.class);
		Logger.e("BB", "用户信息：" + JSON.toJSONString(userInfo));
		// 城市列表配置
		mCityInfo = Storage.getObject(AppConfig.CITY_INFO, CityInfoModel.class);
		// City info is absent until saveCityInfo has run and again after clearProvinceList.
		if (mCityInfo != null) {
			Logger.e("TAG", "缓存信息1：" + mCityInfo.getProvinceItems().size());
			Logger.e("TAG", "缓存信息2：" + mCityInfo.getCityItems().size());
		}
	}

	public void initPassLicense() {
		if (NetUtils.isConnected(this)) {
			// The listener only logs a non-blank response and stores nothing from it.
			mApp.License(new JsonDataListener() {
				@Override
				public void onReceiveData(JSONObject data) {
					if (null != data) {
						if (StringUtils.notBlank(data.toString())) {
							Logger.e("TAG", "初始化Pass信息：" + data.toString());
						}
					}
				}
			});
		} else {
			// Without connectivity no request is made, and a toast is shown instead.
			ToastUtils.showToast(this, "当前网络链接错误！");
		}
	}


	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo() {
		// When no user is stored, init runs on every call and this still returns null.
		if (userInfo == null) {
			init();
		}
		return userInfo;
	}

	/**
	 * 获取城市列表
	 */
	public CityInfoModel getCityInfo() {
		if (mCityInfo == null) {
			init();
		}
		return mCityInfo;
	}

	/**
	 * 用户登录或者更新用户信息后
	 */
	public static void doLogin(Context context, UserInfo user) {
		Storage.saveObject(AppConfig.USER_INFO, user);
		// The id is also written to preferences under the teacher_id key. A null user fails here,
		// after Storage.saveObject has already run.
		Preference.saveStringPreferences(context, AppConfig.USER_ID, user.getId());
		getInstance().init();
	}

	/**
	 * 退出登录
	 */
	public static void doLogout() {
		// Only the stored user object is cleared; the teacher_id preference written by doLogin
		// stays.
		Storage.clearObject(AppConfig.USER_INFO);
		getInstance().init();
	}

	/**
	 * 保存城市列表
	 */
	public static void saveCityInfo(CityInfoModel cityInfoModel) {
		Storage.saveObject(AppConfig.CITY_INFO, cityInfoModel);
		getInstance().init();
	}

	/**
	 * 清除城市列表
	 */
	public static void clearProvinceList() {
		Storage.clearObject(AppConfig.CITY_INFO);
		getInstance().init();
	}


	/**
	 * 判断当前版本是否兼容目标版本的方法
	 */
	public static boolean isMethodsCompat(int versionCode) {
		// For example, on API 21 with versionCode 8 (FROYO) this returns true.
		return Build.VERSION.SDK_INT >= versionCode;
	}

	/**
	 * 清除应用缓存
	 */
	public void clearAppCache() {
		// Any failure is only printed, so a partial deletion can leave some caches in place.
		try {
			// 图片缓存清理
			FileUtils.deleteDir(new File(PathUtils.getRootPath()));
			Imageloader.getInstance(this).clearCache();
			// API 8 以上的外部缓存目录
			if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
				DataCleanManager.cleanCustomCache(MethodsCompat.getExternalCacheDir(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
