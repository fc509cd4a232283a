/*
 * Stand-in for xUtils 2's DbUtils: stores annotated entity objects in a SQLite database through
 * Android's own SQLiteDatabase. An entity's table is created when it is first saved; a table is
 * named by @Table (default: the class name with '.' as '_'), and each non-static, non-transient
 * field of a supported type (String, int, long, short, boolean, double, float and their boxes),
 * the superclasses' included, is a column named by @Column (default: the field name). The key is
 * the field marked @Id, else the field named id or _id; an int or long key is auto-increment and
 * is left out of inserts. Values always go in as bind arguments.
 */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

	private static final Map<Class<?>, EntityTable> tableMap = new ConcurrentHashMap<Class<?>, EntityTable>();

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
		EntityTable table = EntityTable.get(entity.getClass());
		try {
			createTableIfNotExist(table);
			insert(table, entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Saves all entities (of one class) in one transaction. A null or empty list does nothing.
	 */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		EntityTable table = EntityTable.get(entities.get(0).getClass());
		try {
			createTableIfNotExist(table);
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					insert(table, entity);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Deletes every row of the entity's table; nothing happens when the table does not exist. */
	public void deleteAll(Class<?> entityType) throws DbException {
		EntityTable table = EntityTable.get(entityType);
		try {
			if (!tableIsExist(table)) {
				return;
			}
			database.execSQL("DELETE FROM \"" + table.tableName + "\"");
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
		EntityTable table = EntityTable.get(selector.getEntityType());
		try {
			if (!tableIsExist(table)) {
				return null;
			}
			StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.tableName).append('"');
			String where = selector.getWhereClause();
			if (where != null) {
				sql.append(" WHERE ").append(where);
			}
			sql.append(limit);
			List<Object> result = new ArrayList<Object>();
			Cursor cursor = database.rawQuery(sql.toString(), selector.getWhereArgs());
			try {
				while (cursor.moveToNext()) {
					result.add(table.fromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void insert(EntityTable table, Object entity) {
		List<ColumnField> columns = new ArrayList<ColumnField>(table.columns);
		if (!table.autoIncrement) {
			columns.add(0, table.id);
		}
		StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table.tableName).append("\" (");
		StringBuilder marks = new StringBuilder();
		Object[] bindArgs = new Object[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			ColumnField column = columns.get(i);
			if (i > 0) {
				sql.append(", ");
				marks.append(", ");
			}
			sql.append('"').append(column.name).append('"');
			marks.append('?');
			bindArgs[i] = column.get(entity);
		}
		sql.append(") VALUES (").append(marks).append(')');
		database.execSQL(sql.toString(), bindArgs);
	}

	private boolean tableIsExist(EntityTable table) {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table.tableName });
		try {
			return cursor.moveToNext() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private void createTableIfNotExist(EntityTable table) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
		sql.append('"').append(table.id.name).append("\" ");
		if (table.autoIncrement) {
			sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(table.id.sqlType).append(" PRIMARY KEY");
		}
		for (ColumnField column : table.columns) {
			sql.append(", \"").append(column.name).append("\" ").append(column.sqlType);
		}
		sql.append(')');
		database.execSQL(sql.toString());
	}

	/** How an entity class maps to its table. */
	private static class EntityTable {
		final Class<?> entityType;
		final String tableName;
		final ColumnField id;
		final boolean autoIncrement;
		final List<ColumnField> columns = new ArrayList<ColumnField>();

		static EntityTable get(Class<?> entityType) throws DbException {
			EntityTable table = tableMap.get(entityType);
			if (table == null) {
				table = new EntityTable(entityType);
				tableMap.put(entityType, table);
			}
			return table;
		}

		private EntityTable(Class<?> entityType) throws DbException {
			this.entityType = entityType;
			Table tableAnnotation = entityType.getAnnotation(Table.class);
			if (tableAnnotation != null && tableAnnotation.name().length() > 0) {
				tableName = tableAnnotation.name();
			} else {
				tableName = entityType.getName().replace('.', '_');
			}

			ColumnField idField = null;
			ColumnField namedIdField = null;
			for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
						continue;
					}
					String sqlType = sqlType(field.getType());
					if (sqlType == null) {
						continue;
					}
					Id idAnnotation = field.getAnnotation(Id.class);
					Column columnAnnotation = field.getAnnotation(Column.class);
					String name = field.getName();
					if (idAnnotation != null && idAnnotation.column().length() > 0) {
						name = idAnnotation.column();
					} else if (columnAnnotation != null && columnAnnotation.column().length() > 0) {
						name = columnAnnotation.column();
					}
					ColumnField column = new ColumnField(name, field, sqlType);
					if (idAnnotation != null) {
						idField = column;
					} else if (namedIdField == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
						namedIdField = column;
					}
					columns.add(column);
				}
			}
			id = idField != null ? idField : namedIdField;
			if (id == null) {
				throw new DbException("the entity " + entityType.getName() + " has no id field (@Id, id or _id)");
			}
			columns.remove(id);
			Class<?> idType = id.field.getType();
			autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		}

		Object fromCursor(Cursor cursor) throws DbException {
			Object entity;
			try {
				Constructor<?> constructor = entityType.getDeclaredConstructor();
				constructor.setAccessible(true);
				entity = constructor.newInstance();
			} catch (Exception e) {
				throw new DbException(e);
			}
			id.set(entity, cursor);
			for (ColumnField column : columns) {
				column.set(entity, cursor);
			}
			return entity;
		}

		private static String sqlType(Class<?> type) {
			if (type == String.class) {
				return "TEXT";
			}
			if (type == int.class || type == Integer.class || type == long.class || type == Long.class
					|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
				return "INTEGER";
			}
			if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
				return "REAL";
			}
			return null;
		}
	}

	/** One column: its name, its field and its SQL type. */
	private static class ColumnField {
		final String name;
		final Field field;
		final String sqlType;

		ColumnField(String name, Field field, String sqlType) {
			this.name = name;
			this.field = field;
			this.sqlType = sqlType;
			field.setAccessible(true);
		}

		Object get(Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		/** Sets the field from the cursor's column; a NULL leaves a primitive field at its default. */
		void set(Object entity, Cursor cursor) throws DbException {
			int index = cursor.getColumnIndex(name);
			if (index < 0 || cursor.isNull(index)) {
				return;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else {
				value = cursor.getFloat(index);
			}
			try {
				field.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}
}
