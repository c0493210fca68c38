package com.eg.jtm.learning;

import com.eg.jtm.ct;

public final class k {
	private k() {}

	/* Learning mode is on (EG_LEARNING_MODE). */
	public static boolean h() {
		return ct.c("EG_LEARNING_MODE");
	}
}
