package com.eg.jtm.discovery;

import com.eg.jtm.ct;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/* Auto discovery: loads the settings and registers the component with the manager. */
public final class a {
	private static final a a = new a();

	private a() {}

	public static a a() {
		return a;
	}

	/* The settings file btm.properties under the BTM home. */
	public void l() {
		if (ct.j == null) {
			return;
		}
		try {
			InputStream in = new FileInputStream(new File(ct.j, "btm.properties"));
			try {
				ct.p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			com.eg.jtm.i.a.info("No settings read from {}: {}", ct.j, e.toString());
		}
	}

	/* The environment variables. */
	public void k() {
		ct.p.putAll(System.getenv());
	}

	/* The system properties. */
	public void o() {
		ct.p.putAll(System.getProperties());
	}

	/* Auto discovery is asked for. */
	public boolean n() {
		return ct.c("EG_AUTO_DISCOVERY");
	}

	/* The manual inputs (component type, name and port) are all given. */
	public boolean m() {
		return ct.a("EG_COMPONENT_TYPE", null) != null && ct.a("EG_COMPONENT_NAME", null) != null
				&& ct.a("EG_COMPONENT_PORT", null) != null;
	}

	/* Registers the manual inputs with the manager. */
	public void j() {
		new k(new String[] { ct.a("EG_COMPONENT_TYPE", null), ct.a("EG_COMPONENT_NAME", null),
				ct.a("EG_COMPONENT_PORT", null) }).start();
	}
}
