/*
 * Maps a Java version string, by default the running JVM's java.version property, onto a fixed set
 * of constants, each of which answers whether it is Java 9 or later. getJavaVersion(String) and
 * isJmapSupported both match leading major numbers first and otherwise parse the first three
 * characters as a float.
 */
package com.eg.agent;

public enum JavaVersion {
	
	
	JAVA_5 {
		@Override public boolean isJava9Higher() { return false; }
	},

	JAVA_6 {
		@Override public boolean isJava9Higher() { return false; }
	},

	JAVA_7 {
		@Override public boolean isJava9Higher() { return false; }
	},

	JAVA_8 {
		@Override public boolean isJava9Higher() { return false; }
	},

	JAVA_9 {
		@Override public boolean isJava9Higher() { return true; }
	},

    JAVA_10 {
        @Override public boolean isJava9Higher() { return true; }
    },

    JAVA_11 {
        @Override public boolean isJava9Higher() { return true; }
    },

	BELOW_5 {
		@Override public boolean isJava9Higher() { return false; }
	},
	
	ABOVE_11 {
		@Override public boolean isJava9Higher() { return true; }
	};
	
	public abstract boolean isJava9Higher();
	
	public static JavaVersion getJavaVersion() {
		return getJavaVersion(System.getProperty("java.version"));
	}

    /**
     * Returns true for strings starting with 9 through 19; otherwise parses the first three
     * characters, so "1.6.0_45" gives 1.6 and true, "1.5.0" gives 1.5 and false, and "20" parses
     * as 20.0 and is true.
     */
    public static boolean isJmapSupported(String version) {
        if (version.startsWith("9"))
            return true;
        else if (version.startsWith("10"))
            return true;
        else if (version.startsWith("11"))
            return true;
        else if (version.startsWith("12"))
            return true;
        else if (version.startsWith("13"))
            return true;
        else if (version.startsWith("14"))
            return true;
        else if (version.startsWith("15"))
            return true;
        else if (version.startsWith("16"))
            return true;
        else if (version.startsWith("17"))
            return true;
        else if (version.startsWith("18"))
            return true;
        else if (version.startsWith("19"))
            return true;
        else {
            if (version.length() >= 3)
                version = version.substring(0, 3);
            if (Float.valueOf(version) >= 1.6f)
                return true;
            else
                return false;
        }

    }

    /**
     * Any major release after 11 falls through to the float branch: "17.0.2" is cut to "17." which
     * parses as 17.0, above 1.8, giving ABOVE_11, while "1.8.0_292" gives 1.8 and JAVA_8.
     */
    public static JavaVersion getJavaVersion(String version) {
        if (version.startsWith("9"))
			return JAVA_9;
		else if (version.startsWith("10"))
			return JAVA_10;
		else if (version.startsWith("11"))
            return JAVA_11;
		else {
			if (version.length() >= 3)
				version = version.substring(0, 3);
			
			Float versionf = Float.valueOf(version);
			// The bounds are inclusive and checked in ascending order, so "1.4.2" is BELOW_5 and
			// "1.5.0" is JAVA_5.
			if (versionf <= 1.4f)
				return BELOW_5;
			if (versionf <= 1.5f)
				return JAVA_5;
			else if (versionf <= 1.6f)
				return JAVA_6;
			else if (versionf <= 1.7f)
				return JAVA_7;
			else if (versionf <= 1.8f)
				return JAVA_8;
			else
				return ABOVE_11;
		}
	}
}
