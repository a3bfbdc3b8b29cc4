// Small replacement, written for this project, of the part of xUtils 2 that the app uses for storage:
// DbUtils, a small ORM over android.database.sqlite. Table from @Table (else the class name); every
// non-static, non-transient String/int/long/boolean field, the superclasses' too, is a column, named
// by @Id/@Column (else the field name); the @Id column is INTEGER PRIMARY KEY AUTOINCREMENT.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final Set<Class<?>> SIMPLE = Set.of(String.class, int.class, Integer.class, long.class,
			Long.class, boolean.class, Boolean.class);

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens the app database; a stored version other than 0 and dbVersion goes to the listener first. */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = dbUtils.db.getVersion();
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(dbUtils, oldVersion, dbVersion);
			}
			dbUtils.db.setVersion(dbVersion);
		}
		return dbUtils;
	}

	public DbUtils configDebug(boolean debug) {
		return this;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	/** Creates the table if missing, then inserts the entity without its id (the bean's id is left as it is). */
	public void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName(type) + "\" (");
			for (Field f : columns(type)) {
				sql.append('"').append(columnName(f)).append(f.isAnnotationPresent(Id.class)
						? "\" INTEGER PRIMARY KEY AUTOINCREMENT, " : f.getType() == String.class ? "\" TEXT, " : "\" INTEGER, ");
			}
			db.execSQL(sql.substring(0, sql.length() - 2) + ")");
			db.insertOrThrow(tableName(type), null, values(entity));
		} catch (RuntimeException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Null when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getType();
		if (!tableExists(type)) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try (Cursor c = db.rawQuery("SELECT * FROM \"" + tableName(type) + "\"" + selector.getClauses(), selector.getArgs())) {
			List<Field> fields = columns(type);
			while (c.moveToNext()) {
				Object bean = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(columnName(f));
					if (i >= 0 && !(c.isNull(i) && f.getType().isPrimitive())) {
						f.set(bean, read(c, i, f.getType()));
					}
				}
				list.add((T) bean);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/** Null when nothing matches or the table does not exist yet. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** Writes every column of the row with the entity's id; nothing when the table does not exist yet. */
	public void update(Object entity) throws DbException {
		if (entity != null && tableExists(entity.getClass())) {
			try {
				db.update(tableName(entity.getClass()), values(entity), idWhere(entity), idArgs(entity));
			} catch (RuntimeException | IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	/** Deletes the row with the entity's id; null or a missing table is ignored. */
	public void delete(Object entity) throws DbException {
		if (entity != null && tableExists(entity.getClass())) {
			try {
				db.delete(tableName(entity.getClass()), idWhere(entity), idArgs(entity));
			} catch (RuntimeException | IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	private boolean tableExists(Class<?> type) {
		return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName(type) }) > 0;
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && SIMPLE.contains(f.getType())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String columnName(Field f) {
		Id id = f.getAnnotation(Id.class);
		Column column = f.getAnnotation(Column.class);
		return id != null ? id.column() : column != null ? column.column() : f.getName();
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
		}
		throw new IllegalArgumentException(type + " has no @Id field");
	}

	private static String idWhere(Object entity) {
		return "\"" + columnName(idField(entity.getClass())) + "\" = ?";
	}

	private static String[] idArgs(Object entity) throws IllegalAccessException {
		return new String[] { String.valueOf(idField(entity.getClass()).get(entity)) };
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = f.get(entity);
			String name = columnName(f);
			if (f.isAnnotationPresent(Id.class)) {
				continue;
			} else if (v == null) {
				values.putNull(name);
			} else if (v instanceof Boolean) {
				values.put(name, (Boolean) v ? 1 : 0);
			} else if (v instanceof Number) {
				values.put(name, ((Number) v).longValue());
			} else {
				values.put(name, (String) v);
			}
		}
		return values;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (c.isNull(i)) {
			return null;
		} else if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		return c.getInt(i) != 0;
	}
}
