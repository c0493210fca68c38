package com.eg.agent.visitor.factory;

/* SpringDispatcher: doDispatch() of the DispatcherServlet. */
public class aw extends c {
	public aw() {
		super("SpringDispatcher", "doDispatch");
	}
}
