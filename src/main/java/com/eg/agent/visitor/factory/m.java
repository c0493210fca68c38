package com.eg.agent.visitor.factory;

/* HTTP: the connecting methods of an HttpURLConnection. */
public class m extends c {
	public m() {
		super("HTTP", "connect", "getInputStream", "getOutputStream");
	}
}
