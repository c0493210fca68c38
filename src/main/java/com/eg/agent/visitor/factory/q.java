package com.eg.agent.visitor.factory;

/* JMS_ENTRY: onMessage() of a MessageListener. */
public class q extends c {
	public q() {
		super("JMS_ENTRY", "onMessage");
	}
}
