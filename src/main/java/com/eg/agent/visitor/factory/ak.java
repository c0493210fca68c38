package com.eg.agent.visitor.factory;

/* REDIS: sendCommand() of a connection. */
public class ak extends c {
	public ak() {
		super("REDIS", "sendCommand");
	}
}
