/*
 * Deprecated holder of a null default value and a three-value gender enum.
 */
package com.dallario.prankcrackscreen;

@Deprecated
public final class Demographics {
	public static final String DEFAULT_VALUE = null;

	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}
}
