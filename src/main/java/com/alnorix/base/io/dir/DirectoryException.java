/*
 * Unchecked exception for directory operations. FileDirectory throws it when an entry name
 * resolves outside its root or a canonical path cannot be computed.
 */
package com.alnorix.base.io.dir;

/**
 * 目录操作异常
 */
public class DirectoryException extends RuntimeException {

	private static final long serialVersionUID = -8871963042836625387L;
	
	public DirectoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public DirectoryException(String message) {
		super(message);
	}

	public DirectoryException(Throwable cause) {
		super(cause);
	}
	
	public DirectoryException(){
		super();
	}
	
}
