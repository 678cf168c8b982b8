/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.alnorix.base.ormdb;

public class DBException extends RuntimeException {

	private static final long serialVersionUID = 3128717995848779082L;

	public DBException(String msg) {
		super(msg);
	}
}
