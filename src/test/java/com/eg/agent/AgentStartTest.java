/*
 * Runs start for a launch-time load with String, Runtime and x.F.S loaded. It checks that the GUID
 * system property becomes the default GUID and that the transformer is added with retransformation
 * on. It also checks that the last two recorded calls retransform Runtime and x.F$S.
 */
package com.eg.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.jtm.ct;
import com.eg.jtm.da;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AgentStartTest {
	@Test
	public void startsServesAndRetransformsTheInterceptedLoadedClasses() throws Exception {
		T.freePort();
		System.setProperty(JavaAgent.EG_COMPONENT_GUID, "G-START");
		List<String> calls = new ArrayList<String>();
		try {
			AgentStart.start(T.inst(calls, String.class, Runtime.class, x.F.S.class), false);
			assertEquals("G-START", ct.a9());
			assertTrue(calls.contains("addTransformer[" + b.b() + ", true]"));
			T.served(); // answered and closed
			// retransformed: the classes that types.txt maps, by own name or superclass
			assertEquals(Arrays.asList("retransformClasses[[class java.lang.Runtime]]", "retransformClasses[[class x.F$S]]"),
					calls.subList(calls.size() - 2, calls.size()));
		} finally {
			// Closes the server socket so later runs can bind the port again.
			da.b();
		}
	}
}
