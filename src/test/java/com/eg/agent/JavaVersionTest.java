/*
 * Checks how version strings map to JavaVersion constants in both the old 1.x scheme and the newer
 * one, then checks the Java 9 and jmap answers built on that mapping.
 */
package com.eg.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JavaVersionTest {
	@Test
	public void versionStrings() {
		assertEquals(JavaVersion.JAVA_5, JavaVersion.getJavaVersion("1.5.0"));
		// The update suffix after the underscore does not change the constant.
		assertEquals(JavaVersion.JAVA_8, JavaVersion.getJavaVersion("1.8.0_292"));
		assertEquals(JavaVersion.JAVA_11, JavaVersion.getJavaVersion("11.0.2"));
		assertEquals(JavaVersion.ABOVE_11, JavaVersion.getJavaVersion("17.0.2"));
		// 1.4.2 is older than every named constant, so it falls into BELOW_5.
		assertEquals(JavaVersion.BELOW_5, JavaVersion.getJavaVersion("1.4.2"));
		assertFalse(JavaVersion.getJavaVersion("1.8.0_292").isJava9Higher());
		assertTrue(JavaVersion.getJavaVersion("17.0.2").isJava9Higher());
		assertFalse(JavaVersion.isJmapSupported("1.5.0"));
		assertTrue(JavaVersion.isJmapSupported("1.8.0_292"));
		assertTrue(JavaVersion.isJmapSupported("11.0.2"));
		// 20.0.1 has no constant of its own, yet jmap is still expected to be supported.
		assertTrue(JavaVersion.isJmapSupported("20.0.1"));
	}
}
