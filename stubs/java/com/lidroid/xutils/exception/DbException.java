// Small replacement, written for this project, of xUtils 2's checked database exception.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
