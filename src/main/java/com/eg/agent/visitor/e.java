package com.eg.agent.visitor;

import com.eg.org.objectweb.asm.ClassReader;
import com.eg.org.objectweb.asm.ClassWriter;

/* Resolves common super classes through the class's loader (the boot loader when null); throws i when it can't. */
public class e extends ClassWriter {
	private final ClassLoader loader;

	public e(ClassReader reader, ClassLoader loader, int flags) {
		super(reader, flags);
		this.loader = loader;
	}

	@Override
	protected String getCommonSuperClass(String type1, String type2) {
		Class<?> c, d;
		try {
			c = Class.forName(type1.replace('/', '.'), false, loader);
			d = Class.forName(type2.replace('/', '.'), false, loader);
		} catch (Throwable t) {
			throw new com.eg.agent.i();
		}
		if (c.isAssignableFrom(d)) {
			return type1;
		}
		if (d.isAssignableFrom(c)) {
			return type2;
		}
		if (c.isInterface() || d.isInterface()) {
			return "java/lang/Object";
		}
		do {
			c = c.getSuperclass();
		} while (!c.isAssignableFrom(d));
		return c.getName().replace('.', '/');
	}
}
