/*
 * Wraps a failure from a widget update as a checked exception.
 */
package com.dorroto.multifunctionwidget.common;

public class CWRemoteException extends Exception {

	public CWRemoteException(Throwable cause) {
		super(cause);
	}
}
