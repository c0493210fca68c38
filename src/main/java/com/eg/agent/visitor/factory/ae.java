package com.eg.agent.visitor.factory;

/* POJO: all methods. */
public class ae extends c {
	public ae() {
		super("POJO");
	}
}
