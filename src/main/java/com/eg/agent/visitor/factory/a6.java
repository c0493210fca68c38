package com.eg.agent.visitor.factory;

/* IBMMQ: put() and get() of an MQ destination. */
public class a6 extends c {
	public a6() {
		super("IBMMQ", "put", "get");
	}
}
