/*
 * Passes x.F application classes through one shared d, defines the results in fresh loaders, runs
 * them and compares what T.served reads from the agent's port. EG_BTM_PORT is set to a free port
 * before da.a() is asserted, and da.b() runs after the last test. Since ct.p is cleared after each
 * test, properties one test sets do not reach the next.
 */
package com.eg.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eg.jtm.ct;
import com.eg.jtm.da;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransformTest {
	/**
	 * Built once in serve() over a recording Instrumentation whose list of calls is never checked.
	 */
	private static d t;

	@BeforeClass
	public static void serve() throws Exception {
		T.freePort();
		assertTrue(da.a());
		t = new d(T.inst(new ArrayList<String>()), true, false, false);
	}

	@AfterClass
	public static void stop() {
		da.b();
	}

	@After
	public void clear() {
		ct.p.clear();
	}

	@Test
	public void servletCallIsServedOnceWithTheNestedCallThatThrew() throws Exception {
		// Drains whatever earlier tests left on the port, so the next read holds only this call.
		T.served();
		Class<?> s = T.load(t, x.F.S.class)[0];
		Method get = s.getDeclaredMethod("doGet", HttpServletRequest.class, HttpServletResponse.class);
		get.setAccessible(true);
		get.invoke(s.getConstructor().newInstance(), null, null);
		// After T.served strips the leading field and turns digits into 0, one line is expected:
		// the doGet entry with the nested doPost that threw.
		assertEquals("HTTPSERVLET|x.F$S.doGet|0|HTTPSERVLET:x.F$S.doPost:0\n", T.served());
		// A second read comes back empty, so the call was served only once.
		assertEquals("", T.served());
		assertNull(t.transform(null, "x/F$P", null, null, T.bytes(x.F.P.class))); // nothing maps it
		// The bytes h.a returns for the JakartaJspWriter key are defined directly, without going
		// through t.
		Class<?> w = new T.L().define(h.a("x/F$W", T.bytes(x.F.W.class), "JakartaJspWriter", null));
		w.getMethod("flush").invoke(w.getConstructor().newInstance());
		assertEquals("JakartaJspWriter|x.F$W.flush|0\n", T.served()); // not the javax key
	}

	@Test
	public void unresolvableTypesLeaveTheClassUnchangedUntilItIsRetried() throws Exception {
		// the loader can't see HttpServlet
		assertNull(t.transform(new URLClassLoader(new URL[0], null), "x/F$S", null, null, T.bytes(x.F.S.class)));
		// d.g() is expected to be true after the unchanged transform and false once t.a has run.
		assertTrue(d.g());
		List<String> calls = new ArrayList<String>();
		t.a(T.inst(calls, String.class, x.F.S.class), true);
		// Of the two loaded classes, only x.F$S is passed to retransformClasses.
		assertEquals(Arrays.asList("getAllLoadedClasses[]", "retransformClasses[[class x.F$S]]"), calls);
		assertFalse(d.g());
	}

	@Test
	public void pojoEntryMethodsIncludesExcludesAndIntermediates() throws Exception {
		ct.p.setProperty("EG_POJO_ENTRY", "x/F$J.run");
		ct.p.setProperty("EG_POJO_INCLUDE", "x/F$");
		ct.p.setProperty("EG_POJO_EXCLUDE", "x/F$X");
		// With F$X excluded, only F$P.work appears as a nested call under the J.run entry.
		assertEquals("POJO|x.F$J.run|0|POJO:x.F$P.work:0\n", runJob());
		ct.p.setProperty("EG_POJO_INTERMEDIATE", "x/F$X");
		// Naming F$X an intermediate brings its work call back despite the exclude.
		assertEquals("POJO|x.F$J.run|0|POJO:x.F$P.work:0|POJO:x.F$X.work:0\n", runJob());
	}

	private static String runJob() throws Exception {
		T.served();
		// All three classes share one loader, so when run() resolves P and X, the loader already
		// holds their transformed copies.
		Class<?> j = T.load(t, x.F.J.class, x.F.P.class, x.F.X.class)[0];
		j.getMethod("run").invoke(j.getConstructor().newInstance());
		return T.served();
	}

	@Test
	public void anonymousClassesPassThroughTheRegisteredTransformer() throws Exception {
		b.a(t);
		byte[] p = T.bytes(x.F.P.class);
		assertSame(p, b.c(x.F.J.class, "x.F$J", p, null)); // lambda tracking off
		ct.p.setProperty("EG_LAMBDA_TRACKING", "true");
		ct.p.setProperty("EG_POJO_EXCLUDE", "x/F$J");
		// With J excluded, the very same array comes back even with lambda tracking on.
		assertSame(p, b.c(x.F.J.class, "x.F$J", p, null));
		ct.p.remove("EG_POJO_EXCLUDE");
		// Without the exclude, new bytes come back; defined and run, they serve work under the
		// x.F$J:$$lambda$ name.
		byte[] r = b.c(x.F.J.class, "x.F$J", p, null);
		T.served();
		Class<?> c = new T.L().define(r);
		c.getMethod("work").invoke(c.getConstructor().newInstance());
		assertEquals("POJO|x.F$J:$$lambda$.work|0\n", T.served());
		// the shape of Unsafe.defineAnonymousClass: the bytes that it gets pass through b.c first
		Class<?> v = new T.L().define(h.a("x/F$V", T.bytes(x.F.V.class), "Anonymous1", null));
		Method define = v.getMethod("defineAnonymousClass", Class.class, byte[].class, Object[].class);
		// Bytes handed to defineAnonymousClass come back equal to r, the output b.c gave for the
		// same p.
		assertArrayEquals(r, (byte[]) define.invoke(v.getConstructor().newInstance(), x.F.J.class, p, null));
	}
}
