/*
 * Wraps with the POJO key only the methods whose class.method entry is listed.
 */
package com.eg.agent.visitor;

import com.eg.org.objectweb.asm.ClassVisitor;

import java.util.ArrayList;

/* The entry methods of a class that EG_POJO_ENTRY names as class.method. */
public class a0 extends c {
	private final ArrayList initMethods;
	private final String classname;

	public a0(ClassVisitor writer, String classname, ArrayList initMethods, int version) {
		super("POJO");
		a(writer);
		b(classname);
		c(version);
		this.classname = classname;
		this.initMethods = initMethods;
	}

	@Override
	protected String k(String method) {
		// Example: classname com/x/A and method run match the entry com/x/A.run; all overloads of
		// run match.
		return initMethods.contains(classname + '.' + method) ? t : null;
	}
}
