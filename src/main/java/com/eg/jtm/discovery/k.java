/*
 * A daemon thread that builds a type|name|port line, either from given values or by discovery from
 * system properties, the host name and the main command. It sends the line to the manager, reads
 * one line back and hands the trimmed reply to b0 as the default GUID. Any failure is only logged.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.b0;
import com.eg.jtm.ct;
import com.eg.jtm.da;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

/**
 * AutoDiscoveryRequest: sends the component (type|name|port) to the manager (EG_MANAGER_HOST,
 * EG_MANAGER_PORT) and applies the GUID that it answers.
 */
public final class k extends Thread {
	/**
	 * Checked in order; the first property that is set picks the server type.
	 */
	private static final String[][] SERVERS = { { "catalina.home", "Tomcat" }, { "jboss.home.dir", "JBoss" },
			{ "weblogic.Name", "WebLogic" }, { "was.install.root", "WebSphere" }, { "jetty.home", "Jetty" } };
	private final String[] v; // type, name, port; null: discovered

	public k() {
		this(null);
	}

	k(String[] v) {
		super("eG BTM discovery");
		setDaemon(true);
		this.v = v;
	}

	private static String[] discover() {
		String type = "Java Application";
		for (String[] s : SERVERS) {
			if (System.getProperty(s[0]) != null) {
				type = s[1];
				break;
			}
		}
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			host = "localhost";
		}
		// Keeps only the first word: "org.x.Main arg1" gives org.x.Main; without the property it
		// is java.
		String main = System.getProperty("sun.java.command", "java").trim().split(" ")[0];
		// The port is the one the StartServer listens on.
		return new String[] { type, host + ":" + main, String.valueOf(da.c()) };
	}

	public void run() {
		String[] x = v != null ? v : discover();
		String line = x[0] + '|' + x[1] + '|' + x[2];
		com.eg.jtm.i.a.info("Startup Discovery Stage 2/{} Component discovered: {}", c.c, line);
		String host = ct.a("EG_MANAGER_HOST", "localhost");
		String port = ct.a("EG_MANAGER_PORT", "15051");
		try {
			// A non-numeric port throws NumberFormatException, which is logged below.
			Socket s = new Socket(host, Integer.parseInt(port.trim()));
			try {
				// A reply slower than 30 seconds throws and ends as a logged failure.
				s.setSoTimeout(30000);
				s.getOutputStream().write((line + '\n').getBytes("UTF-8"));
				String guid = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
				if (guid == null || guid.trim().length() == 0) {
					// A missing or blank reply counts as a failure, so no empty GUID is applied.
					throw new java.io.IOException("no GUID answered");
				}
				b0.a().b(true, guid.trim());
				com.eg.jtm.i.a.info("Startup Discovery Stage 3/{} GUID {} received from the manager",
						c.c, guid.trim());
			} finally {
				s.close();
			}
		} catch (Exception e) {
			com.eg.jtm.i.a.error("Startup Discovery failed with the manager {}:{}: {}", host, port, e.toString());
		}
	}
}
