package com.eg.agent;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/* Test helpers: the JVM's Instrumentation recording its arguments, class bytes, a loader, the served transactions. */
final class T {
	private T() {}

	/* Each call is recorded as name[arguments]. */
	static Instrumentation inst(final List<String> calls, final Class<?>... loaded) {
		return (Instrumentation) Proxy.newProxyInstance(T.class.getClassLoader(), new Class<?>[] { Instrumentation.class },
				(p, m, args) -> {
					calls.add(m.getName() + (args == null ? "[]" : Arrays.deepToString(args)));
					return m.getName().equals("getAllLoadedClasses") ? loaded : m.getReturnType() == boolean.class ? (Object) true : null;
				});
	}

	static byte[] bytes(Class<?> c) throws IOException {
		return c.getResourceAsStream("/" + c.getName().replace('.', '/') + ".class").readAllBytes();
	}

	/* Passes the classes through t and defines them in one new loader. */
	static Class<?>[] load(f t, Class<?>... classes) throws Exception {
		L l = new L();
		Class<?>[] r = new Class<?>[classes.length];
		for (int x = 0; x < classes.length; x++) {
			byte[] b = bytes(classes[x]);
			byte[] n = t.transform(l, classes[x].getName().replace('.', '/'), null, null, b);
			r[x] = l.define(n == null ? b : n);
		}
		return r;
	}

	static final class L extends ClassLoader {
		L() {
			super(T.class.getClassLoader());
		}

		Class<?> define(byte[] b) {
			return defineClass(null, b, 0, b.length);
		}
	}

	static void freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		System.setProperty("EG_BTM_PORT", String.valueOf(s.getLocalPort()));
		s.close();
	}

	/* What a connection to the agent's port gets before it is closed, without the GUID, times as 0. */
	static String served() throws IOException {
		Socket s = new Socket("localhost", com.eg.jtm.da.c());
		try {
			s.setSoTimeout(5000);
			return new String(s.getInputStream().readAllBytes(), "UTF-8").replaceAll("(?m)^[^|]*\\|", "").replaceAll("\\d+", "0");
		} finally {
			s.close();
		}
	}
}
