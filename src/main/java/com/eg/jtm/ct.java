package com.eg.jtm;

import java.util.ArrayList;
import java.util.Properties;

/* Settings: the BTM home, the default GUID and what discovery loads (file, environment, system properties). */
public final class ct {
	public static String j; // BTM home (EG_BTM_HOME)
	public static final Properties p = new Properties();
	static volatile String g = "NONE";

	private ct() {}

	/* The default GUID: the one handed over by b0.b(true, guid), else NONE. */
	public static String a9() {
		return g;
	}

	public static String a(String key, String dflt) {
		return p.getProperty(key, dflt);
	}

	/* A comma separated setting. */
	public static ArrayList<String> b(String key) {
		ArrayList<String> l = new ArrayList<String>();
		for (String s : a(key, "").split(",")) {
			if (s.trim().length() > 0) {
				l.add(s.trim());
			}
		}
		return l;
	}

	public static boolean c(String key) {
		return Boolean.parseBoolean(a(key, "false").trim());
	}
}
