/*
 * Passes every event of a class on unchanged to the next visitor, remembering the class name. Once
 * the class is finished, it logs the type, the class and the keys of the given method map.
 */
package com.eg.agent.adapter;

import com.eg.org.objectweb.asm.ClassVisitor;
import com.eg.org.objectweb.asm.Opcodes;

import java.util.HashMap;

/* Learning mode: passes the class on and at its end logs the methods instrumented in it. */
public class c extends ClassVisitor {
	private final HashMap instrumentedMethods;
	private final String type;
	private String classname;

	public c(ClassVisitor cv, HashMap instrumentedMethods, String type) {
		super(Opcodes.ASM9, cv);
		this.instrumentedMethods = instrumentedMethods;
		this.type = type;
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		// visit precedes visitEnd, so classname is set before it is logged.
		classname = name;
		super.visit(version, access, name, signature, superName, interfaces);
	}

	@Override
	public void visitEnd() {
		// Downstream visitors finish the class before the map's keys are logged.
		super.visitEnd();
		com.eg.jtm.i.a.info("Learning mode: {} {} instrumented methods {}", type, classname, instrumentedMethods.keySet());
	}
}
