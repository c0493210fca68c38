/*
 * Acts as the manager on a loopback socket and checks which GUID ct.a9() reports. It first answers
 * an automatic request from k, then a manual one built from the EG_COMPONENT_* system properties,
 * and finally checks that the GUID stays once the manager cannot be reached.
 */
package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.jtm.ct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class DiscoveryTest {
	@Test
	public void autoDiscoveryAndManualInputsApplyTheManagersGuid() throws Exception {
		ServerSocket manager = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ct.p.setProperty("EG_MANAGER_PORT", String.valueOf(manager.getLocalPort()));
		try {
			k auto = new k();
			auto.start();
			// The automatic request is expected to begin with the Java Application type.
			assertTrue(answer(manager, "G-AUTO").startsWith("Java Application|"));
			auto.join(5000);
			assertEquals("G-AUTO", ct.a9());

			System.setProperty("EG_COMPONENT_TYPE", "Tomcat");
			System.setProperty("EG_COMPONENT_NAME", "shop");
			System.setProperty("EG_COMPONENT_PORT", "8080");
			a.a().o();
			assertTrue(a.a().m());
			a.a().j();
			assertEquals("Tomcat|shop|8080", answer(manager, "G-MANUAL"));
			// The manual GUID may arrive after answer returns, so the loop polls up to 100 times
			// at 50 ms, about five seconds.
			for (int x = 0; x < 100 && !ct.a9().equals("G-MANUAL"); x++) {
				Thread.sleep(50);
			}
			assertEquals("G-MANUAL", ct.a9());

			manager.close(); // unreachable: the GUID stays
			auto = new k();
			auto.start();
			auto.join(5000);
			assertEquals("G-MANUAL", ct.a9());
		} finally {
			// This second close covers failures before the earlier one; closing an already closed
			// ServerSocket has no effect.
			manager.close();
			for (String p : new String[] { "EG_COMPONENT_TYPE", "EG_COMPONENT_NAME", "EG_COMPONENT_PORT" }) {
				System.clearProperty(p);
			}
			ct.p.clear();
		}
	}

	/* Reads one request as the manager and answers the GUID. */
	private static String answer(ServerSocket manager, String guid) throws IOException {
		Socket s = manager.accept();
		try {
			s.setSoTimeout(5000);
			// Only the first line is read; the reply is the GUID followed by a newline.
			String request = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
			s.getOutputStream().write((guid + "\n").getBytes("UTF-8"));
			return request;
		} finally {
			s.close();
		}
	}
}
