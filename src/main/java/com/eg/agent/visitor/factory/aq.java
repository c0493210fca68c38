package com.eg.agent.visitor.factory;

/* RUNTIME: exec() of Runtime; WAITFOR: waitFor() of a Process. */
public class aq extends c {
	public aq() {
		super("RUNTIME", "exec", "waitFor:WAITFOR");
	}
}
