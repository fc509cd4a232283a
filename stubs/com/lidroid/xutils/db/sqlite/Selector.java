/* Stand-in for xUtils 2's Selector: the entity class and WHERE conditions of a DbUtils query. Values are kept as bind arguments. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder whereClause = new StringBuilder();
	private final List<String> whereArgs = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * The first condition. op is written as given ("=", "LIKE", "NOT LIKE", ...); "=" with
	 * a null value means IS NULL.
	 */
	public Selector where(String columnName, String op, Object value) {
		return and(columnName, op, value);
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereClause.length() > 0) {
			whereClause.append(" AND ");
		}
		whereClause.append('"').append(columnName).append('"');
		if (value == null && "=".equals(op)) {
			whereClause.append(" IS NULL");
		} else {
			whereClause.append(' ').append(op).append(" ?");
			whereArgs.add(String.valueOf(value));
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The conditions with ? in place of the values, or null when there are none. */
	public String getWhereClause() {
		return whereClause.length() == 0 ? null : whereClause.toString();
	}

	/** The values for the ? of getWhereClause, in order. */
	public String[] getWhereArgs() {
		return whereArgs.toArray(new String[whereArgs.size()]);
	}
}
