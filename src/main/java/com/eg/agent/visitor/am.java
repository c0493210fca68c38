package com.eg.agent.visitor;

import com.eg.org.objectweb.asm.ClassVisitor;

import java.util.ArrayList;
import java.util.HashMap;

/* POJO methods: all of them, unless the class is excluded and not an early intermediate. */
public class am extends c {
	private final boolean wraps;

	public am(ClassVisitor writer, String classname, ArrayList earlyIntermediateClasses, ArrayList initMethods,
			HashMap instrumentedMethods, boolean poJoExclude, ClassLoader loader, int version) {
		super("POJO");
		a(writer);
		b(classname);
		c(version);
		d(loader);
		f(instrumentedMethods);
		wraps = !poJoExclude || earlyIntermediateClasses.contains(classname);
	}

	/* True when it wraps any method. */
	public boolean l() {
		return wraps;
	}

	@Override
	protected String k(String method) {
		return wraps ? t : null;
	}
}
