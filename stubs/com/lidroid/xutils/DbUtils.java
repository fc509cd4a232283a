/*
 * Stand-in for xUtils 2's DbUtils: stores annotated entity objects in a SQLite database through
 * Android's own SQLiteDatabase. An entity's table, named by @Table, is created when it is first
 * saved. Its key is the int field marked @Id (in the class or a superclass), an auto-increment
 * key left out of inserts; each String or int field marked @Column is a column of that name.
 * Values always go in as bind arguments.
 */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	/** One instance per database file. */
	private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Opens (creating it if needed) the database dbName in the app's database folder.
	 */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dao = daoMap.get(path);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daoMap.put(path, dao);
		}
		return dao;
	}

	public void save(Object entity) throws DbException {
		List<Object> entities = new ArrayList<Object>();
		entities.add(entity);
		saveAll(entities);
	}

	/**
	 * Saves all entities (of one class) in one transaction. An empty list does nothing.
	 */
	public void saveAll(List<?> entities) throws DbException {
		if (entities.isEmpty()) {
			return;
		}
		Class<?> entityType = entities.get(0).getClass();
		List<Field> columns = columns(entityType);
		String tableName = tableName(entityType);
		StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
				.append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		StringBuilder insert = new StringBuilder("INSERT INTO \"").append(tableName).append("\" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			String name = columns.get(i).getAnnotation(Column.class).column();
			create.append(", \"").append(name).append(columns.get(i).getType() == int.class ? "\" INTEGER" : "\" TEXT");
			insert.append(i > 0 ? ", \"" : "\"").append(name).append('"');
			marks.append(i > 0 ? ", ?" : "?");
		}
		create.append(')');
		insert.append(") VALUES (").append(marks).append(')');
		try {
			database.execSQL(create.toString());
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					Object[] bindArgs = new Object[columns.size()];
					for (int i = 0; i < columns.size(); i++) {
						bindArgs[i] = columns.get(i).get(entity);
					}
					database.execSQL(insert.toString(), bindArgs);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes every row of the entity's table; nothing happens when the table does not exist. */
	public void deleteAll(Class<?> entityType) throws DbException {
		String tableName = tableName(entityType);
		try {
			if (tableIsExist(tableName)) {
				database.execSQL("DELETE FROM \"" + tableName + "\"");
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** The first matching entity, or null when there is none or the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector, " LIMIT 1");
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	/** Every entity of the class, or null when the table does not exist. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** The matching entities (a modifiable list), or null when the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector, "");
	}

	private List<Object> query(Selector selector, String limit) throws DbException {
		Class<?> entityType = selector.getEntityType();
		String tableName = tableName(entityType);
		try {
			if (!tableIsExist(tableName)) {
				return null;
			}
			String sql = "SELECT * FROM \"" + tableName + "\""
					+ (selector.getWhereClause() == null ? "" : " WHERE " + selector.getWhereClause()) + limit;
			List<Field> fields = columns(entityType);
			fields.add(idField(entityType));
			Constructor<?> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Object> result = new ArrayList<Object>();
			Cursor cursor = database.rawQuery(sql, selector.getWhereArgs());
			try {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field field : fields) {
						Column column = field.getAnnotation(Column.class);
						int index = cursor.getColumnIndexOrThrow(column == null ? "id" : column.column());
						if (field.getType() == int.class) {
							field.setInt(entity, cursor.getInt(index));
						} else {
							field.set(entity, cursor.getString(index));
						}
					}
					result.add(entity);
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private boolean tableIsExist(String tableName) {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName });
		try {
			return cursor.moveToNext() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getAnnotation(Table.class).name();
	}

	/** The String and int fields marked @Column, of the class and its superclasses. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> columns = new ArrayList<Field>();
		for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getAnnotation(Column.class) != null
						&& (field.getType() == String.class || field.getType() == int.class)) {
					field.setAccessible(true);
					columns.add(field);
				}
			}
		}
		return columns;
	}

	/** The int field marked @Id (stored as the column "id"). */
	private static Field idField(Class<?> entityType) throws DbException {
		for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getAnnotation(Id.class) != null) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new DbException("the entity " + entityType.getName() + " has no @Id field");
	}
}
