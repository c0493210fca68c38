package com.eg.agent.visitor.factory;

/* Creates the visitor of one intercepted type: its type key and the methods that it wraps (none named: all). */
public abstract class c {
	private final String type;
	private final String[] methods;

	protected c(String type, String... methods) {
		this.type = type;
		this.methods = methods;
	}

	public com.eg.agent.visitor.c a() {
		return new com.eg.agent.visitor.c(type, methods);
	}
}
