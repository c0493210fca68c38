package com.eg.agent.visitor.factory;

/* MULE: process() of a message processor. */
public class ac extends c {
	public ac() {
		super("MULE", "process");
	}
}
