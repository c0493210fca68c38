package com.eg.agent.visitor.factory;

/* SAP JCO: execute() of a function. */
public class as extends c {
	public as() {
		super("SAP JCO", "execute");
	}
}
