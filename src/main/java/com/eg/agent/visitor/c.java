package com.eg.agent.visitor;

import com.eg.org.objectweb.asm.ClassVisitor;
import com.eg.org.objectweb.asm.Label;
import com.eg.org.objectweb.asm.MethodVisitor;
import com.eg.org.objectweb.asm.Opcodes;
import com.eg.org.objectweb.asm.commons.AdviceAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps each selected method (not abstract, native or a constructor) so that its entry and every
 * exit, exceptions included, call b0.c and b0.d with the type key, the class and the method.
 */
public class c extends ClassVisitor implements Opcodes {
	protected final String t; // type key
	private final String[] m; // method names, or "name:type key"; empty: all methods
	protected String n; // class name, dotted
	protected int v;
	protected ClassLoader l;
	protected ArrayList p;
	private HashMap f;

	public c(String type, String... methods) {
		super(ASM9);
		t = type;
		m = methods;
	}

	public void a(ClassVisitor writer) {
		cv = writer;
	}

	public void b(String classname) {
		n = classname.replace('/', '.');
	}

	public void c(int version) {
		v = version;
	}

	public void d(ClassLoader loader) {
		l = loader;
	}

	public void j(ArrayList servletPaths) {
		p = servletPaths;
	}

	/* The map that records each wrapped method. */
	public void f(HashMap instrumentedMethods) {
		f = instrumentedMethods;
	}

	/* The type key of a method that is wrapped, else null. */
	protected String k(String method) {
		if (m.length == 0) {
			return t;
		}
		for (String s : m) {
			if (s.equals(method)) {
				return t;
			}
			if (s.startsWith(method + ':')) {
				return s.substring(method.length() + 1);
			}
		}
		return null;
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
		String k = (access & (ACC_ABSTRACT | ACC_NATIVE)) != 0 || name.charAt(0) == '<' ? null : k(name);
		if (k == null || mv == null) {
			return mv;
		}
		if (f != null) {
			f.put(name + desc, k);
		}
		return new W(mv, access, name, desc, k);
	}

	private final class W extends AdviceAdapter {
		private final String k;
		private final String method;
		private final Label start = new Label();
		private final Label handler = new Label();

		W(MethodVisitor mv, int access, String name, String desc, String k) {
			super(ASM9, mv, access, name, desc);
			this.k = k;
			method = name;
		}

		private void call(String to) {
			push(k);
			push(n);
			push(method);
			visitMethodInsn(INVOKESTATIC, "com/eg/jtm/b0", to, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", false);
		}

		@Override
		protected void onMethodEnter() {
			call("c");
			visitLabel(start);
		}

		@Override
		protected void onMethodExit(int opcode) {
			if (opcode != ATHROW) {
				call("d");
			}
		}

		@Override
		public void visitMaxs(int maxStack, int maxLocals) {
			// every throw leaves through this handler
			visitLabel(handler);
			visitTryCatchBlock(start, handler, handler, null);
			call("d");
			visitInsn(ATHROW);
			super.visitMaxs(maxStack, maxLocals);
		}
	}
}
