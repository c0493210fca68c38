package com.eg.agent.visitor.factory;

/* EMAIL: send() of a mail Transport. */
public class y extends c {
	public y() {
		super("EMAIL", "send", "sendMessage");
	}
}
