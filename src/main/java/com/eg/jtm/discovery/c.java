package com.eg.jtm.discovery;

public final class c {
	/* The number of startup discovery stages. */
	public static final int c = 3;

	private c() {}
}
