package com.eg.agent.visitor.factory;

/* Web services: invoke() of a Dispatch (0), the Synapse environment and endpoints (1), the Axis2 ServiceClient (2). */
public class a4 extends c {
	public a4(int v) {
		super(v == 0 ? "WEBSERVICE" : v == 1 ? "Synapse" : "AxisWS", v == 0 ? new String[] { "invoke" } : v == 1
				? new String[] { "injectMessage", "send" } : new String[] { "sendReceive", "sendRobust", "fireAndForget" });
	}
}
