package com.eg.agent.visitor.factory;

/* Asynchronous work: run() of a Runnable (1), call() of a Callable (2), execute() of an Executor (4),
 * dispatch() and start() of an AsyncContext (5). */
public class ao extends c {
	public ao(int v) {
		super(v == 1 ? "Runnable" : v == 2 ? "Callable" : v == 4 ? "Executor" : "ASYNC_CONTEXT", v == 1 ? new String[] { "run" }
				: v == 2 ? new String[] { "call" } : v == 4 ? new String[] { "execute" } : new String[] { "dispatch", "start" });
	}
}
