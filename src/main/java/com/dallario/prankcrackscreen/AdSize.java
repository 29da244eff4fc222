/*
 * Deprecated ad-size type with six named constants, each built from a width and height pair such
 * as 320 by 50; the constructor keeps neither value, so the getters, equals, hashCode and toString
 * each return one fixed result.
 */
package com.dallario.prankcrackscreen;

@Deprecated
public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FLUID = new AdSize(-1, -2);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

	public AdSize(int width, int height) {
	}

	@Override
	public boolean equals(Object o) {
		return true;
	}

	public int getHeight() {
		return 1;
	}

	public int getWidth() {
		return 1;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public String toString() {
		return "";
	}
}
