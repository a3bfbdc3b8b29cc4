// Small replacement, written for this project, of xUtils 2's Selector: table class, WHERE and ORDER BY
// for DbUtils.findAll / findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> type;
	private WhereBuilder where;
	private String orderBy = "";

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = " ORDER BY \"" + column + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Class<?> getType() {
		return type;
	}

	/** The SQL after "SELECT * FROM table". */
	public String getClauses() {
		return (where == null ? "" : " WHERE " + where.sql) + orderBy;
	}

	public String[] getArgs() {
		return where == null ? null : where.args.toArray(new String[0]);
	}
}
