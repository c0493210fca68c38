package com.eg.jtm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* The agent's loggers: a for the runtime and the instrumentation, b for the start. */
public final class i {
	public static final Logger a = LoggerFactory.getLogger("com.eg.jtm");
	public static final Logger b = LoggerFactory.getLogger("com.eg.agent");

	private i() {}
}
