package com.eg.agent.visitor.factory;

/* THREAD: start() of a Thread. */
public class a2 extends c {
	public a2() {
		super("THREAD", "start");
	}
}
