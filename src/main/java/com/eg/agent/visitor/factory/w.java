package com.eg.agent.visitor.factory;

/* LDAP: search (1), lookup (2), extended operations (3), attributes (4) of a directory context. */
public class w extends c {
	public w(int v) {
		super("LDAP", v == 1 ? new String[] { "search" } : v == 2 ? new String[] { "lookup" } : v == 3
				? new String[] { "extendedOperation" } : new String[] { "getAttributes", "modifyAttributes" });
	}
}
