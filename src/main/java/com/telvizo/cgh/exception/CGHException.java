package com.telvizo.cgh.exception;

import com.telvizo.cgh.ui.CGHMessages;

/**
 * Application exception carrying an error code; the code selects the error text
 * of the CGH message bundle.
 */
public class CGHException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Error code used when none is given. */
	public static final int GENERIC_ERROR = 1000;

	private final int errorCode;

	public CGHException(int errorCode, Throwable cause) {
		super(CGHMessages.getMessage(errorCode) + ": " + cause, cause);
		this.errorCode = errorCode;
	}

	public CGHException(Throwable cause) {
		this(GENERIC_ERROR, cause);
	}

	@Override
	public String toString() {
		return getClass().getName() + " [" + errorCode + "]: " + getMessage();
	}
}
