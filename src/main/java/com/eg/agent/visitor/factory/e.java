package com.eg.agent.visitor.factory;

/* EJB: all methods of a session bean. */
public class e extends c {
	public e() {
		super("EJB");
	}
}
