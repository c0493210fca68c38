package com.eg.agent.visitor;

import com.eg.org.objectweb.asm.ClassReader;
import com.eg.org.objectweb.asm.ClassWriter;

/**
 * Resolves super classes through the class's loader (the boot loader when null): the class's own
 * super class on creation, common super classes while frames are computed. Throws i when it can't.
 */
public class e extends ClassWriter {
	private final ClassLoader loader;

	public e(ClassReader reader, ClassLoader loader, int flags) {
		super(reader, flags);
		this.loader = loader;
		if (reader.getSuperName() != null) {
			a(reader.getSuperName());
		}
	}

	private Class<?> a(String type) {
		try {
			return Class.forName(type.replace('/', '.'), false, loader);
		} catch (Throwable t) {
			throw new com.eg.agent.i();
		}
	}

	@Override
	protected String getCommonSuperClass(String type1, String type2) {
		Class<?> c = a(type1), d = a(type2);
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
