package com.eg.agent;

import com.eg.jtm.ct;
import com.eg.org.objectweb.asm.ClassReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * EgClassFileTransformer: a class whose own name, superclass or a direct interface is in types.txt
 * goes through h.a with its type key; a class that the POJO settings name goes through h.c.
 */
public class d implements f {
	private static final HashMap<String, HashMap> methods = new HashMap<String, HashMap>();
	private static final Set<String> failed = Collections.synchronizedSet(new HashSet<String>());
	private final HashMap<String, String> types = new HashMap<String, String>();
	private final Instrumentation inst;

	public d(Instrumentation inst, boolean canRetransform, boolean addNow, boolean isVmAttach) throws IOException {
		this.inst = inst;
		BufferedReader in = new BufferedReader(new InputStreamReader(d.class.getResourceAsStream("types.txt"), "UTF-8"));
		try {
			for (String l = in.readLine(); l != null; l = in.readLine()) {
				int x = l.indexOf(' ');
				if (x > 0) {
					types.put(l.substring(0, x), l.substring(x + 1).trim());
				}
			}
		} finally {
			in.close();
		}
		if (addNow) {
			inst.addTransformer(this, canRetransform);
		}
	}

	/* The agent's own classes and the prefixes of EG_EXCLUDE. */
	public boolean h(String classname) {
		return classname.startsWith("com/eg/") || r.a(classname, "EG_EXCLUDE");
	}

	public Instrumentation i() {
		return inst;
	}

	/* The instrumented methods of a class. */
	public static HashMap f(String classname) {
		synchronized (methods) {
			HashMap m = methods.get(classname);
			if (m == null) {
				m = new HashMap();
				methods.put(classname, m);
			}
			return m;
		}
	}

	/* True while a class failed because its types could not be resolved. */
	public static boolean g() {
		return !failed.isEmpty();
	}

	/* Retransforms the loaded classes that failed. */
	public void a(Instrumentation inst, boolean isJRE6andAbove) {
		if (!isJRE6andAbove) {
			return;
		}
		for (Class<?> c : inst.getAllLoadedClasses()) {
			if (failed.remove(c.getName().replace('.', '/'))) {
				try {
					com.eg.jtm.i.b.info("Retrying the failed class {}", c.getName());
					inst.retransformClasses(c);
				} catch (Throwable t) {
					com.eg.jtm.i.b.warn("Retry failed for {}: {}", c.getName(), t.toString());
				}
			}
		}
	}

	/* The type key of a class by its own name, superclass or a direct interface; null when none. */
	String a(String classname, String superName, String[] interfaces) {
		String k = types.get(classname);
		if (k == null && superName != null) {
			k = types.get(superName);
		}
		for (int x = 0; k == null && x < interfaces.length; x++) {
			k = types.get(interfaces[x]);
		}
		return k;
	}

	/* The POJO settings name the class: entry methods, included or an early intermediate. */
	boolean b(String classname) {
		return r.q(classname) || r.n(classname) || ct.b("EG_POJO_INTERMEDIATE").contains(classname);
	}

	/* transform would intercept this loaded class. */
	boolean a(Class<?> c) {
		String n = c.getName().replace('.', '/');
		Class<?>[] in = c.getInterfaces();
		String[] names = new String[in.length];
		for (int x = 0; x < in.length; x++) {
			names[x] = in[x].getName().replace('.', '/');
		}
		Class<?> s = c.getSuperclass();
		return !h(n) && (a(n, s == null ? null : s.getName().replace('.', '/'), names) != null || b(n));
	}

	public byte[] transform(ClassLoader loader, String classname, Class<?> redefined, ProtectionDomain domain,
			byte[] classbuffer) {
		if (classname == null || h(classname)) {
			return null;
		}
		try {
			if (classname.indexOf(":$$lambda$") > 0) {
				return h.a(classname, classbuffer, "POJO", loader);
			}
			ClassReader reader = new ClassReader(classbuffer);
			String k = a(classname, reader.getSuperName(), reader.getInterfaces());
			if (k != null) {
				byte[] b = h.a(classname, classbuffer, k, loader);
				if (b == null) {
					failed.add(classname);
					com.eg.jtm.i.a.warn("Types of {} could not be resolved, the class is not instrumented", classname);
				}
				return b;
			}
			if (b(classname)) {
				return h.c(classname, classbuffer, ct.b("EG_POJO_ENTRY"), ct.b("EG_POJO_INTERMEDIATE"), loader);
			}
		} catch (Throwable t) {
			com.eg.jtm.i.a.warn("Unable to transform {}: {}", classname, t.toString());
		}
		return null;
	}
}
