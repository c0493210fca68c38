/*
 * Leaves every method unwrapped except defineAnonymousClass(Class, byte[], Object[]). At the start
 * of that method it inserts a call to b.c and stores the returned array in place of the byte array
 * argument.
 */
package com.eg.agent.visitor.factory;

import com.eg.org.objectweb.asm.MethodVisitor;

/**
 * Anonymous1 (sun/misc/Unsafe) and Anonymous2 (jdk/internal/misc/Unsafe): the bytes given to
 * defineAnonymousClass(Class, byte[], Object[]) first pass through b.c(host, host.getName(), bytes, cpPatches).
 */
public class a extends c {
	public a(int v) {
		// 1 selects the key Anonymous1; any other value selects Anonymous2.
		super(v == 1 ? "Anonymous1" : "Anonymous2");
	}

	@Override
	public com.eg.agent.visitor.c a() {
		return new com.eg.agent.visitor.c(null) {
			@Override
			public MethodVisitor visitMethod(final int access, String name, String desc, String signature, String[] exceptions) {
				// Overriding visitMethod skips the base class's wrapping, so the null type key is
				// never used.
				MethodVisitor mv = cv.visitMethod(access, name, desc, signature, exceptions);
				if (mv == null || !name.equals("defineAnonymousClass") || !desc.startsWith("(Ljava/lang/Class;[B[Ljava/lang/Object;)")) {
					return mv;
				}
				return new MethodVisitor(ASM9, mv) {
					@Override
					public void visitCode() {
						super.visitCode();
						// Local 0 is this in an instance method, so the arguments start at 1: host
						// 1, bytes 2, patches 3; in a static method they start at 0.
						int host = (access & ACC_STATIC) == 0 ? 1 : 0;
						visitVarInsn(ALOAD, host);
						// DUP keeps the Class as the first argument while getName consumes the
						// copy for the second.
						visitInsn(DUP);
						visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getName", "()Ljava/lang/String;", false);
						visitVarInsn(ALOAD, host + 1);
						visitVarInsn(ALOAD, host + 2);
						visitMethodInsn(INVOKESTATIC, "com/eg/agent/b", "c", "(Ljava/lang/Class;Ljava/lang/String;[B[Ljava/lang/Object;)[B", false);
						// The original body then continues with the returned array.
						visitVarInsn(ASTORE, host + 1);
					}
				};
			}
		};
	}
}
