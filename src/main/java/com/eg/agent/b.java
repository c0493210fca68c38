/*
 * Holds one process-wide transformer and uses it to instrument the bytecode of anonymous (lambda)
 * classes on behalf of their host class. a stores the transformer, b returns it, and c does work
 * only after a has been called; until then, and on every skip, failure or null result, c hands
 * back the bytes it was given.
 */
package com.eg.agent;

import java.security.AccessControlException;
import java.security.ProtectionDomain;

public class b {
	private static f transformer = null;
	
	public static void a(f transformer) {
		b.transformer = transformer;
	}
	
	public static f b() {
		return transformer;
	}
	
	/* Instruments an anonymous (lambda) class of the given host class through the registered transformer. */
	public static byte[] c(Class<?> hostClass, String hostClassName, byte[] classbuffer, Object[] cpPatches) {
		if (transformer == null) {
			com.eg.jtm.i.b.debug("Returning unmodified anonymous class definition as anonymous class definition is null, hostClass = {}", hostClassName);
			return classbuffer;
		}
		
		if (!com.eg.jtm.m.av()) {
            com.eg.jtm.i.b.info("Returning unmodified anonymous class definition as lambda tracking disabled, hostClass = {}", hostClassName);
            return classbuffer;
        }
		
		// Exclude checks use the slash-separated internal name; the transformer receives that name
		// plus the ":$$lambda$" marker, which h.b strips again to find the host class for its POJO
		// exclude check.
		final String internalName = hostClassName.replace(".", "/");
		if (transformer.h(internalName)) {
			com.eg.jtm.i.b.debug("Returning unmodified anonymous class definition as the class exists under exclude, hostClass = {}", hostClassName);
            return classbuffer;
        }
		
		final boolean pojoExclude = r.d(internalName);
        if (pojoExclude) {
            com.eg.jtm.i.b.debug("Returing unmodified anonymous class definition as the class exists under pojo exclude, hostClass = {}", hostClassName);
            return classbuffer;
        }
		
		byte[] instrumentedBuffer = null;
		try {
			final ClassLoader loader = hostClass.getClassLoader();
			final ProtectionDomain protDomain = hostClass.getProtectionDomain();
			final String lambdaName = internalName + ":$$lambda$";
			// Null is passed as the class being redefined, and the host's loader and protection
			// domain stand in for those of the anonymous class.
			instrumentedBuffer = transformer.transform(loader, lambdaName, null, protDomain, classbuffer);
            if (instrumentedBuffer != null) {
                com.eg.jtm.i.b.info("Redefined anonymous class {}, new bytecode length = {}", hostClass.getName(), instrumentedBuffer.length);
            }
		} catch (AccessControlException ace) {
            com.eg.jtm.i.a.warn("Security Exception while instrumenting anonymous class {}", hostClass.getName());
            return classbuffer;
        } catch (Throwable t) {
            com.eg.jtm.i.a.warn("Exception while instrumenting anonymous class {}", hostClass.getName(), t);
            return classbuffer;
        }
		
		// A null result from the transformer means no change was made, so the original bytes are
		// returned.
		return instrumentedBuffer == null ? classbuffer : instrumentedBuffer;
	}
	

}
