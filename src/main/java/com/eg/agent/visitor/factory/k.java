package com.eg.agent.visitor.factory;

/* GENERICSERVLET: service() of a javax (0) or jakarta (1) GenericServlet. */
public class k extends c {
	public k() {
		this(0);
	}

	public k(int v) {
		super(v == 0 ? "GENERICSERVLET" : "JAKARTA_GENERICSERVLET", "service");
	}
}
