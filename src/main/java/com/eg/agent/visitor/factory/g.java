package com.eg.agent.visitor.factory;

/* EJB_HIDE: proceed() of an interceptor's InvocationContext. */
public class g extends c {
	public g() {
		super("EJB", "proceed");
	}
}
