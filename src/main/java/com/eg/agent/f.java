package com.eg.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;

/**
 * Callers of h() pass slash-separated internal class names.
 */
public interface f extends ClassFileTransformer {
	/* Returns true if the class is excluded from instrumentation */
	public abstract boolean h(String classname);
	public Instrumentation i();
}
