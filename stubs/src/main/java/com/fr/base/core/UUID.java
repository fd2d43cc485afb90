// Stand-in for outside code: the UUID class of the FineReport library (com.fr.base.core),
// used for new record keys in template import and process export. It hands on to java.util.UUID.
package com.fr.base.core;

public final class UUID {

	private UUID() {
	}

	/**
	 * A new random (type 4) UUID; callers take its text form.
	 */
	public static java.util.UUID randomUUID() {
		return java.util.UUID.randomUUID();
	}
}
