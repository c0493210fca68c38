package com.eg.agent;

import com.eg.jtm.ct;

/* POJO rules from the settings; class names are slash separated. */
public final class r {
	private r() {}

	/* The class is under one of the prefixes that the setting lists. */
	static boolean a(String classname, String key) {
		for (String p : ct.b(key)) {
			if (classname.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	/* Excluded (EG_POJO_EXCLUDE). */
	public static boolean d(String classname) {
		return a(classname, "EG_POJO_EXCLUDE");
	}

	/* Included (EG_POJO_INCLUDE). */
	public static boolean n(String classname) {
		return a(classname, "EG_POJO_INCLUDE");
	}

	/* The class has entry methods (EG_POJO_ENTRY, as class.method). */
	public static boolean q(String classname) {
		for (String e : ct.b("EG_POJO_ENTRY")) {
			if (e.lastIndexOf('.') > 0 && e.substring(0, e.lastIndexOf('.')).equals(classname)) {
				return true;
			}
		}
		return false;
	}
}
