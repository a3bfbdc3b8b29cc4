/*
 * Lazily opens the yida_teacher database through xUtils DbUtils and wraps the save, query, update
 * and delete calls for VideoBean. Every method goes through getDbUtils, so the first call creates
 * the database. Each DbException is printed and swallowed: queries then return null and writes do
 * nothing.
 */
package com.velnora.teacher.app.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.db.model.VideoBean;

import java.util.List;

/**
 * @Description 存储
 * 
 */
public class QinshengDB {
	public static final String TAG = QinshengDB.class.getName();
	/**
	 * Raising this number makes onUpgrade run on existing databases, which brings the video_record
	 * table in line with VideoBean's current fields.
	 */
	public static final int DB_VERSION = 6;
	private static DbUtils dbUtils;

	/**
	 * Creates the handle on first use with the application context and keeps it in a static field
	 * for later calls.
	 */
	public static DbUtils getDbUtils() {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(AppContext.getInstance(), "yida_teacher",
					DB_VERSION, new DbUtils.DbUpgradeListener() {

						@Override
						public void onUpgrade(DbUtils db, int oldversion,
								int newVersion) {
							// Any version increase runs the same single step; for example, going
							// from 4 to 6 performs one update call.
							if (oldversion < newVersion) {
								try {
									db.update(VideoBean.class);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					});
			dbUtils.configDebug(false);
			// Lets DbUtils wrap its write operations in transactions.
			dbUtils.configAllowTransaction(true);
		}
		return dbUtils;
	}

	public static void saveVideoBean(VideoBean bean) {
		try {
			getDbUtils().save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches state exactly and the userId column against operator_id, newest create_time first.
	 * Returns null on error.
	 */
	public static List<VideoBean> loadVideoBean(int state, int operator_id) {
		List<VideoBean> list = null;
		try {
			list = getDbUtils().findAll(
					Selector.from(VideoBean.class)
							.where(WhereBuilder.b("state", "=", state).and("userId", "=", operator_id))
							.orderBy("create_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Filters on the teacher_id column, not on userId as loadVideoBean does. It takes states
	 * strictly above the given state and also applies an upper bound on state.
	 */
	public static List<VideoBean> loadAllVideoBean(int state, int operator_id) {
		List<VideoBean> list = null;
		try {
			list = getDbUtils().findAll(
					Selector.from(VideoBean.class)
							.where(WhereBuilder.b("state", ">", state).and("state", "<", "5").and("teacher_id", "=", operator_id))
							.orderBy("create_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public static VideoBean findVideoBean(int id) {
		VideoBean bean = null;
		try {
			bean = getDbUtils().findFirst(
					Selector.from(VideoBean.class)
							.where(WhereBuilder.b("id", "=", id)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	public static void deleteVideoBean(VideoBean videoBean) {
		try {
			getDbUtils().delete(videoBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void updateVideoBean(VideoBean videoBean) {
		try {
			getDbUtils().update(videoBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	

}
