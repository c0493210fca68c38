package com.eg.agent.visitor.factory;

/* STRUTS2: invoke() of an ActionInvocation. */
public class ay extends c {
	public ay() {
		super("STRUTS2", "invoke", "invokeActionOnly");
	}
}
