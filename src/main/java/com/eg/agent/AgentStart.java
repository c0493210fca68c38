/*
 * Starts the agent both when the JVM loads it at launch and when it is attached later. It builds a
 * JavaAgent from the Java version, the class loader of this class and the jar manifest. It then
 * asks for retransformation of the already loaded classes that the transformer would intercept. On
 * attach, when isFailureDuoToLevel reports true, the agent's retry process runs.
 */
package com.eg.agent;

import java.lang.instrument.Instrumentation;
import java.net.JarURLConnection;
import java.util.ArrayList;
import java.util.jar.Attributes;

/* The start: the JVM calls premain for -javaagent and agentmain when the agent is attached. */
public class AgentStart {
	public static void premain(String args, Instrumentation inst) {
		start(inst, false);
	}

	public static void agentmain(String args, Instrumentation inst) {
		JavaAgent agent = start(inst, true);
		if (agent.isFailureDuoToLevel()) {
			agent.doRetryProcess();
		}
	}

	static JavaAgent start(Instrumentation inst, boolean isVmAttach) {
		JavaVersion v = JavaVersion.getJavaVersion();
		// [version, build date] from the jar's manifest
		ArrayList<String> jarDetails = new ArrayList<String>();
		try {
			// Outside a jar the connection is not a JarURLConnection, or the resource may be null;
			// the exception is logged below and jarDetails stays empty.
			Attributes m = ((JarURLConnection) ClassLoader.getSystemResource("com/eg/agent/AgentStart.class")
					.openConnection()).getMainAttributes();
			jarDetails.add(m.getValue("Implementation-Version"));
			jarDetails.add(m.getValue("Build-Date"));
		} catch (Exception e) {
			com.eg.jtm.i.b.info("No jar manifest read: {}", e.toString());
		}
		// The version flags hold from Java 5 and from Java 6 up; the next is true when the boot
		// loader loaded this class.
		JavaAgent agent = new JavaAgent(inst, v != JavaVersion.BELOW_5, v != JavaVersion.BELOW_5 && v != JavaVersion.JAVA_5,
				AgentStart.class.getClassLoader() == null, false, isVmAttach, jarDetails);
		// classes loaded before the agent
		f transformer = b.b();
		if (transformer instanceof d) {
			ArrayList<String> names = new ArrayList<String>();
			for (Class<?> c : agent.getAllLoadedClasses()) {
				if (((d) transformer).a(c)) {
					// Slash-separated names, the form that d matches against.
					names.add(c.getName().replace('.', '/'));
				}
			}
			agent.doRetransformClasses(names);
		}
		return agent;
	}
}
