package com.eg.agent.visitor.factory;

/* HTTPSERVLET: the service and do methods of a javax (0) or jakarta (1) HttpServlet. */
public class au extends c {
	public au() {
		this(0);
	}

	public au(int v) {
		super(v == 0 ? "HTTPSERVLET" : "JAKARTA_HTTPSERVLET", "service", "doGet", "doPost", "doPut", "doDelete", "doHead", "doOptions", "doTrace");
	}
}
