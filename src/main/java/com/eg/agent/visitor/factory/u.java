package com.eg.agent.visitor.factory;

/* JSP: _jspService() of a page. */
public class u extends c {
	public u() {
		super("JSP", "_jspService");
	}
}
