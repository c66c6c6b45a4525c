package com.symevan;

/** A card reader that answers hex commands. */
public abstract class SwipeHandler {

	/**
	 * Sends a hex command to the reader and returns the hex payload of its answer, or null when
	 * none comes.
	 */
	public abstract String getDataWithCipherCode(String command);
}
