package com.eg.jtm;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * BusinessTransactionManager. The injected bytecode calls c() on entry to and d() on exit from an
 * instrumented method: per thread the outermost call is a transaction and the calls inside it are
 * recorded with their times. c() and d() call no instrumented code and log nothing.
 */
public final class b0 {
	private static final b0 a = new b0();
	private static final ThreadLocal<T> t = new ThreadLocal<T>();
	/* Completed transactions, "type|class.method|ms" and "|type:class.method:ms" for each nested call. */
	static final ConcurrentLinkedQueue<String> q = new ConcurrentLinkedQueue<String>();
	volatile String g = "NONE"; // the component's GUID

	private static final class T {
		long[] s = new long[16];
		int n;
		final StringBuilder b = new StringBuilder();
	}

	private b0() {}

	public static b0 a() {
		return a;
	}

	public void b(boolean isDefault, String guid) {
		g = guid;
		if (isDefault) {
			ct.g = guid;
		}
	}

	public static void c(String type, String cls, String method) {
		T s = t.get();
		if (s == null) {
			s = new T();
			t.set(s);
		}
		if (s.n == s.s.length) {
			s.s = Arrays.copyOf(s.s, s.n * 2);
		}
		s.s[s.n++] = System.nanoTime();
	}

	public static void d(String type, String cls, String method) {
		T s = t.get();
		if (s == null || s.n == 0) {
			return;
		}
		long ms = (System.nanoTime() - s.s[--s.n]) / 1000000L;
		if (s.n > 0) {
			s.b.append('|').append(type).append(':').append(cls).append('.').append(method).append(':').append(ms);
		} else {
			q.add(type + '|' + cls + '.' + method + '|' + ms + s.b);
			s.b.setLength(0);
		}
	}
}
