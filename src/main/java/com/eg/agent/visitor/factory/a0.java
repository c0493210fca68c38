package com.eg.agent.visitor.factory;

/* STRUTS: execute() of an Action. */
public class a0 extends c {
	public a0() {
		super("STRUTS", "execute");
	}
}
