package com.eg.agent.visitor.factory;

/* JSF: execute() and render() of a javax (0) or jakarta (1) faces Lifecycle. */
public class s extends c {
	public s() {
		this(0);
	}

	public s(int v) {
		super(v == 0 ? "JSF" : "JakartaJSF", "execute", "render");
	}
}
