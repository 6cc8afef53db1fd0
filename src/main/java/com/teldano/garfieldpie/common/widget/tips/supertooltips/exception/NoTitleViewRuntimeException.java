/*
 * Unchecked exception with a fixed message, for when no title view is found.
 */
package com.teldano.garfieldpie.common.widget.tips.supertooltips.exception;

public class NoTitleViewRuntimeException extends RuntimeException {

	public NoTitleViewRuntimeException() {

		super("No title View found. Are you sure it exists?");
	}
}
