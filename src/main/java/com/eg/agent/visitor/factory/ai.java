package com.eg.agent.visitor.factory;

/* RMI: invoke() of the remote invocation handler. */
public class ai extends c {
	public ai() {
		super("RMI", "invoke");
	}
}
