package com.eg.agent.visitor.factory;

/* Servlet response writers: flush() of a javax (0) or jakarta (1) JspWriter, getWriter() (2) and getOutputStream() (3) of a response;
 * include() and forward() of a javax (false) or jakarta (true) JspContext. */
public class ag extends c {
	public ag(int v) {
		super(v == 0 ? "JspWriter" : v == 1 ? "JakartaJspWriter" : v == 2 ? "PrintWriter" : "OutputStream", v < 2 ? "flush" : v == 2 ? "getWriter" : "getOutputStream");
	}

	public ag(boolean jakarta) {
		super(jakarta ? "JakartaJspContext" : "JspContext", "include", "forward");
	}
}
