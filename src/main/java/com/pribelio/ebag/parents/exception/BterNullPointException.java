/*
 * Declares a NullPointerException subtype with the same four constructor shapes as its parent:
 * none, a message, a message with a cause, and a cause alone.
 */
package com.pribelio.ebag.parents.exception;

public class BterNullPointException extends NullPointerException {

	public BterNullPointException() {
		throw new RuntimeException("Stub!");
	}

	public BterNullPointException(String message) {
		throw new RuntimeException("Stub!");
	}

	public BterNullPointException(String message, Throwable cause) {
		throw new RuntimeException("Stub!");
	}

	public BterNullPointException(Throwable cause) {
		throw new RuntimeException("Stub!");
	}

}
