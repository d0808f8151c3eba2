/*
 * ORMLite SQLite open helper for the app's own record database. It is created lazily as a single
 * process-wide instance on YXApplication.context. A fresh install runs onCreate, which builds the
 * SharedRecord and SearchKeyword tables. Older installs step through onUpgrade one version at a
 * time. DBAccessor obtains every Dao through daoFor.
 */
package com.norvalia.youxuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.models.SearchKeyword;
import com.norvalia.youxuan.models.SharedRecord;
import com.norvalia.youxuan.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DBHelper.class.getName();
	private static final String DATABASE_NAME = "highsun_youxuan.db";
	/**
	 * Raising this needs a matching case in onUpgrade for the version being left, or existing
	 * installs never get the new schema.
	 */
	private static final int DATABASE_VERSION = 2; // 数据库的版本
	private static DBHelper instance;
	/**
	 * An empty array used only as a monitor. getInstance takes it on every call, not just the
	 * first.
	 */
	private static byte[] LOCK = new byte[0]; // 特殊的加锁方式

	public static DBHelper getInstance() {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new DBHelper(YXApplication.context);
			}
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		LogUtils.debug(TAG, "DBHelper > onCreate ");
		try {
			TableUtils.createTable(connectionSource, SharedRecord.class);
			TableUtils.createTable(connectionSource, SearchKeyword.class);
		} catch (SQLException e) {
			LogUtils.error(TAG, "Unable to create database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			LogUtils.debug(TAG, "DBHelper > onUpgrade  , oldVer : " + oldVersion + " , newVer : " + newVersion);
			// Applies one step per version from oldVersion up to newVersion minus one. For
			// example, going from 1 to 2 runs case 1 only, which adds the SearchKeyword table that
			// version 1 lacked. SQLException is logged and not rethrown.
			for (int version = oldVersion; version < newVersion; version++) {
				switch (version) {
				case 1:
					TableUtils.createTable(connectionSource, SearchKeyword.class);
					break;
				default:
					break;
				}
			}
		} catch (SQLException e) {
			LogUtils.error(TAG, "Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
		}
	}

	/**
	 * 根据表名对应的JavaBean类 获得对应的Dao
	 *
	 * @param clazz
	 *            javaBean 类
	 *            返回类型 （eg: daoFor(SQLTest.class)，代表存或取SQLTest类对应的表中的内容）
	 * @return 返回javaBean类对应的Dao Object
	 * @throws java.sql.SQLException
	 */
	public <T> Dao<T, Integer> daoFor(Class<T> clazz) throws SQLException {
		// Returns the Dao that ORMLite's getDao provides for the class, with Integer as the id
		// type.
		return getDao(clazz);
	}
}
