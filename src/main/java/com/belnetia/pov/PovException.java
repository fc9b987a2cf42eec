/*
 * A checked exception whose four constructors pass an optional message and cause unchanged to
 * Exception's matching constructors.
 */
package com.belnetia.pov;

public class PovException extends Exception {
	private static final long serialVersionUID = 1L;

	public PovException() {
		super();
	}

	public PovException(final String message) {
		super(message);
	}

	public PovException(final Throwable cause) {
		super(cause);
	}

	public PovException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
