package com.eg.jtm;

public final class m {
	private m() {}

	/* Lambda tracking is on (EG_LAMBDA_TRACKING). */
	public static boolean av() {
		return ct.c("EG_LAMBDA_TRACKING");
	}
}
