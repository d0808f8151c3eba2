/*
 * Static generic helpers around the ORMLite Dao that DBHelper gives for each entity class, all
 * keyed by Integer ids. Each method catches SQLException and turns it into a neutral result: 0
 * affected rows for writes, or null for queries and whereOf. Only update prints the stack trace. A
 * caller therefore cannot tell a failed write from one that changed nothing.
 */
package com.norvalia.youxuan.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final public class DBAccessor {

	/**
	 * The Dao is chosen from the object's runtime class, so a subclass instance goes to its own
	 * table. A null argument throws a NullPointerException, which the SQLException catch does not
	 * handle.
	 */
	public static <T> int insert(T o) {
		int returnVal = 0;
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(
					(Class<T>) o.getClass());
			returnVal = dao.create(o); // returns 最终插入到数据库的记录数
		} catch (SQLException e) {
		}
		return returnVal;
	}

	public static <T> int update(T o) {
		int returnVal = 0;
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(
					(Class<T>) o.getClass());
			returnVal = dao.update(o);
		} catch (SQLException e) {
            e.printStackTrace();
		}
		return returnVal;
	}

	public static <T> int delete(T o) {
		int returnVal = 0;
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(
					(Class<T>) o.getClass());
			returnVal = dao.delete(o);
		} catch (SQLException e) {
		}
		return returnVal;
	}

	public static <T> int deleteAll(Collection<T> coll, Class<T> pojo) {
		int returnVal = 0;
		// A null or empty collection returns 0 without touching the database.
		if (coll == null || coll.size() == 0) {
			return returnVal;
		}
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(pojo);
			returnVal = dao.delete(coll);
		} catch (SQLException e) {
		}
		return returnVal;
	}

	/**
	 * 按条件删除
	 *
	 * @param pojo
	 * @param where
	 * @param <T>
	 * @return
	 */
	public static <T> int deleteWhere(Class<T> pojo, Where<T, Integer> where) {
		int returnVal = 0;
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(pojo);
			DeleteBuilder<T, Integer> db = dao.deleteBuilder();
			// The condition is set as given. RecordManager.deleteAll passes null here, so no
			// condition is applied.
			db.setWhere(where);
			returnVal = db.delete();
		} catch (SQLException e) {
		}
		return returnVal;
	}

	/**
	 * Builds the Where from a fresh DeleteBuilder so it can be filled in and passed to
	 * deleteWhere. Returns null if the Dao cannot be obtained.
	 */
	public static <T> Where<T, Integer> whereOf(Class<T> pojo) {
		try {
			return DBHelper.getInstance().daoFor(pojo)
					.deleteBuilder().where();
		} catch (SQLException e) {
			return null;
		}
	}

	public static <T> List<T> queryAll(Class<T> clazz) {
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(clazz);
			return dao.queryForAll();
		} catch (SQLException e) {
			return null;
		}
	}

	public static <T> List<T> queryOrdered(Class<T> pojo, String orderKey,
			boolean asc) {
		List<T> result = null;
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(pojo);
			// orderKey must be a column name. On failure result stays null rather than becoming an
			// empty list.
			result = dao.queryBuilder().orderBy(orderKey, asc).query();
		} catch (SQLException e) {
		}
		return result;
	}

	public static <T> List<T> queryByFields(Class<T> pojo,
			Map<String, Object> fieldValues) {
		List<T> result = null;
		try {
			Dao<T, Integer> dao = DBHelper.getInstance().daoFor(pojo);
			// Each map entry becomes an equality test on that column, joined with AND, with values
			// bound as arguments.
			result = dao.queryForFieldValuesArgs(fieldValues);
		} catch (SQLException e) {
		}
		return result;
	}
}
