package com.eg.agent.visitor.factory;

/* EHCACHE: get() and put() of a cache. */
public class i extends c {
	public i() {
		super("EHCACHE", "get", "put");
	}
}
