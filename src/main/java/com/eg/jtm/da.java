package com.eg.jtm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/* StartServer: each connection to EG_BTM_PORT gets the completed transactions, one line each, and is closed. */
public final class da implements Runnable {
	private static ServerSocket s;
	private final ServerSocket ss;

	private da(ServerSocket ss) {
		this.ss = ss;
	}

	/* The port that EG_BTM_PORT gives, 15050 otherwise. */
	public static int c() {
		return Integer.getInteger("EG_BTM_PORT", 15050);
	}

	public static synchronized boolean a() {
		s = null; // b() stops only what this call started
		try {
			s = new ServerSocket(c());
		} catch (IOException e) {
			i.a.error("StartServer can't listen on port {}: {}", c(), e.toString());
			return false;
		}
		Thread t = new Thread(new da(s), "eG BTM server");
		t.setDaemon(true);
		t.start();
		i.a.info("StartServer listening on port {}", s.getLocalPort());
		return true;
	}

	public static synchronized void b() {
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		s = null;
	}

	public void run() {
		while (!ss.isClosed()) {
			try {
				Socket c = ss.accept();
				try {
					OutputStream o = c.getOutputStream();
					for (String l = b0.q.poll(); l != null; l = b0.q.poll()) {
						o.write((b0.a().g + '|' + l + '\n').getBytes("UTF-8"));
					}
				} finally {
					c.close();
				}
			} catch (IOException e) {
				// a closed server ends the loop; a failed connection is dropped
			}
		}
	}
}
