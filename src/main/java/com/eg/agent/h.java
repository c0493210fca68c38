/*
 * Rewrites class bytecode with ASM to insert monitoring code, choosing the visitor by a category
 * key. b looks up a visitor factory for the key in a static map, configures the visitor with the
 * writer, class name, class file version, loader and servlet paths, optionally wraps it in an
 * adapter, and runs the class through it; c does the same for plain classes with POJO visitors.
 * Both pick frame handling from the class file major version and return rewritten bytes only when
 * visiting completes, otherwise the original buffer.
 */
package com.eg.agent;

import com.eg.agent.visitor.factory.a;
import com.eg.agent.visitor.factory.a0;
import com.eg.agent.visitor.factory.a2;
import com.eg.agent.visitor.factory.a4;
import com.eg.agent.visitor.factory.a6;
import com.eg.agent.visitor.factory.aa;
import com.eg.agent.visitor.factory.ac;
import com.eg.agent.visitor.factory.ae;
import com.eg.agent.visitor.factory.ag;
import com.eg.agent.visitor.factory.ai;
import com.eg.agent.visitor.factory.ak;
import com.eg.agent.visitor.factory.am;
import com.eg.agent.visitor.factory.ao;
import com.eg.agent.visitor.factory.aq;
import com.eg.agent.visitor.factory.as;
import com.eg.agent.visitor.factory.au;
import com.eg.agent.visitor.factory.aw;
import com.eg.agent.visitor.factory.ay;
import com.eg.agent.visitor.factory.u;
import com.eg.agent.visitor.factory.w;
import com.eg.agent.visitor.factory.y;
import com.eg.org.objectweb.asm.ClassReader;
import com.eg.org.objectweb.asm.ClassVisitor;
import com.eg.org.objectweb.asm.ClassWriter;

import java.util.ArrayList;
import java.util.HashMap;

public final class h {
	/**
	 * Category keys whose visitor is wrapped in an adapter in learning mode; it is filled in the
	 * block after c, which works because static initializers run in textual order.
	 */
	private static final HashMap<String, String> adapterTypes;
	static {
		adapterTypes = new HashMap<String, String>();
	}
	
	/**
	 * One factory instance per key, shared by all calls; several keys hold differently configured
	 * instances of one factory class, for example LDAP1 to LDAP4 pass 1 to 4 to w.
	 */
	private static final HashMap<String, com.eg.agent.visitor.factory.c> visitorFactories;
	static {
		visitorFactories = new HashMap<String, com.eg.agent.visitor.factory.c>();
		visitorFactories.put("GENERICSERVLET", new com.eg.agent.visitor.factory.k());
		visitorFactories.put("HTTPSERVLET", new au());
		visitorFactories.put("JAKARTA_GENERICSERVLET", new com.eg.agent.visitor.factory.k(1));
        visitorFactories.put("JAKARTA_HTTPSERVLET", new au(1));
		visitorFactories.put("JSP", new u());
		visitorFactories.put("JSF", new com.eg.agent.visitor.factory.s());
		visitorFactories.put("JakartaJSF", new com.eg.agent.visitor.factory.s(1));
		visitorFactories.put("STRUTS", new a0());
		visitorFactories.put("STRUTS2", new ay());
		visitorFactories.put("SpringDispatcher", new aw());
		visitorFactories.put("THREAD", new a2());
		visitorFactories.put("RUNTIME", new aq());
		visitorFactories.put("WAITFOR", new aq());
		visitorFactories.put("HTTP", new com.eg.agent.visitor.factory.m());
		visitorFactories.put("WEBSERVICE", new a4(0));
		visitorFactories.put("WEBSERVICE_ENTRY", new a4(0));
		visitorFactories.put("Synapse", new a4(1));
		visitorFactories.put("SynapseExit", new a4(1));
		visitorFactories.put("AxisWS", new a4(2));
		visitorFactories.put("POJO", new ae());
		visitorFactories.put("EMAIL", new y());
		visitorFactories.put("IBMMQ", new a6());
		visitorFactories.put("SAP JCO", new as());
		visitorFactories.put("LDAP1", new w(1));
		visitorFactories.put("LDAP2", new w(2));
		visitorFactories.put("LDAP3", new w(3));
		visitorFactories.put("LDAP4", new w(4));
		visitorFactories.put("RMI", new ai());
		visitorFactories.put("EJB", new com.eg.agent.visitor.factory.e());
		visitorFactories.put("EJB_HIDE", new com.eg.agent.visitor.factory.g());
		visitorFactories.put("MULE", new ac());
		visitorFactories.put("MONGODB", new aa());
		visitorFactories.put("REDIS", new ak());
		visitorFactories.put("JMS_ENTRY", new com.eg.agent.visitor.factory.q());
		visitorFactories.put("iBatis", new com.eg.agent.visitor.factory.o());
		visitorFactories.put("JspWriter", new ag(0));
		visitorFactories.put("JakartaJspWriter", new ag(1));
		visitorFactories.put("JspContext", new ag(false));
		visitorFactories.put("JakartaJspContext", new ag(true));
		visitorFactories.put("PrintWriter", new ag(2));
        visitorFactories.put("OutputStream", new ag(3));
		visitorFactories.put("RequestDispatcher", new am());
		visitorFactories.put("JakartaRequestDispatcher", new am(1));
		visitorFactories.put("Runnable", new ao(1));
		visitorFactories.put("Callable", new ao(2));
		visitorFactories.put("Executor", new ao(4));
		visitorFactories.put("ASYNC_CONTEXT", new ao(5));
		visitorFactories.put("EHCACHE", new com.eg.agent.visitor.factory.i());
		visitorFactories.put("Anonymous1", new a(1));
		visitorFactories.put("Anonymous2", new a(2));
	}
	
	/**
	 * Public map of three servlet and JSP keys, each mapped to itself.
	 */
	public static final  HashMap<String, String> c;
	static {
		c = new HashMap<String, String>();
		c.put("HTTPSERVLET", "HTTPSERVLET");
		c.put("JSP", "JSP");
		c.put("GENERICSERVLET", "GENERICSERVLET");
		adapterTypes.put("HTTPSERVLET", "HTTPSERVLET");
		adapterTypes.put("STRUTS", "STRUTS");
		adapterTypes.put("STRUTS2", "STRUTS2");
		adapterTypes.put("JSP", "JSP");
		adapterTypes.put("POJO", "POJO");
	}
	
	private h() {}

	/**
	 * Passes no servlet paths; an i escaping b yields null instead of a byte array.
	 */
	public static byte[] a(String classname, byte[] classbuffer, String interceptedClass, ClassLoader loader){
        // The following code instruments Java classes to add Business Transaction
        // Monitor related portion
        try{
            return b(classname, classbuffer, null, interceptedClass, loader);
        }catch (i t) {
            return null;
        }
    }
	
	/**
	 * Bytes 6 and 7 of a class file hold the major version after the four-byte magic and two-byte
	 * minor version; an i here gives 0, which keeps the COMPUTE_MAXS path.
	 */
	private static int readMajorVersion(final ClassReader reader) {
		try {
			/* Read the major class file version from header */
			return reader.readUnsignedShort(6);
		} catch (i t) {
			return 0;
		}
	}
	
	/**
	 * interceptedClass must not be null because equals is called on it first; servletPaths may be
	 * null, as a passes it.
	 */
	public static byte[] b(final String classname, final byte[] classbuffer, final ArrayList servletPaths, final String interceptedClass, final ClassLoader loader) {
		if (interceptedClass.equals("POJO")) {
			if(!adapterTypes.containsKey("POJO")) {
				return classbuffer;
			}
			
			String cleanClassname;
			// Only a marker found past position 0 counts, so "com/x/Foo:$$lambda$" is checked
			// against the exclude list as "com/x/Foo".
			int index = classname.indexOf(":$$lambda$");
			if (index > 0) {
				/* Anonymous class file, get the name of the host class */
				cleanClassname = classname.substring(0, index);
			} else {
				cleanClassname = classname;
			}
			
			if (r.d(cleanClassname)) {
				return classbuffer;
			}
		}
		
		final ClassReader reader = new ClassReader(classbuffer);
		
		int flags = ClassWriter.COMPUTE_MAXS;
		int frameFlags = ClassReader.EXPAND_FRAMES; /* Expand frames to match what ASM visitor wants */
		/* Get the major version of this class file */
		int version = readMajorVersion(reader);
		// Class files above version 50 carry stack map frames, so the writer computes them and the
		// reader skips the originals (SKIP_FRAMES | EXPAND_FRAMES). Older files keep expanded
		// frames, and only maxima are recomputed.
		if (version > 50) {
			flags = ClassWriter.COMPUTE_FRAMES;
			frameFlags = ClassReader.SKIP_FRAMES | ClassReader.EXPAND_FRAMES; /* Skip the original frames, the writer computes them */
		}
		final ClassWriter writer = new com.eg.agent.visitor.e(reader, loader, flags);
		// This early result is never returned: success stays false unless accept completes, and
		// the finally block rebuilds the buffer before that.
		byte[] instrumentedBuffer = writer.toByteArray();
		
		try {
			com.eg.agent.visitor.c egCv = null;
			try {
				// A key with no factory leaves the visitor null, so the class comes back
				// untouched; an exception from the factory does the same.
				final com.eg.agent.visitor.factory.c visitorFactory = visitorFactories.get(interceptedClass);
				if (visitorFactory != null) {
					egCv = visitorFactory.a();
				}
				
			} catch (Exception e) {
				return classbuffer;
			}
			
			ClassVisitor finalCv = null;
			if (egCv != null) {
				egCv.a(writer);
				egCv.b(classname);
				egCv.c(version);
				egCv.d(loader);
				egCv.j(servletPaths);
				// With learning on and the key in adapterTypes, the methods already instrumented
				// for this class are read from d and given to both the visitor and the wrapping
				// adapter, which receives the class events first.
				if (com.eg.jtm.learning.k.h() && adapterTypes.containsKey(interceptedClass)) {
					final HashMap instrumentedMethods = d.f(classname);
					egCv.f(instrumentedMethods);
					finalCv = new com.eg.agent.adapter.c(egCv, instrumentedMethods, interceptedClass);
				} else {
					finalCv = egCv;
				}
			}
			
			boolean success = false;
			if (finalCv != null) {
				try {
					// Any Throwable during visiting is logged and swallowed; the writer may then
					// hold partial output, which is why only a completed accept returns its bytes.
					reader.accept(finalCv, frameFlags);
					success = true;
				} catch (Throwable t) {
					com.eg.jtm.i.a.warn("Unable to inject the bytecode for the class : {} : {} due to the exception : {}", classname, interceptedClass, t.getMessage());
					success = false;
				} finally {
					instrumentedBuffer = writer.toByteArray();
				}
			}
			
			if (success) {
				return instrumentedBuffer;
			}
			
			return classbuffer;
		} catch (Exception e) {
			com.eg.jtm.i.a.error("InstrumentationHelper - className {} : {} ", classname, e);
			return classbuffer;
		}
	}
	
	public static byte[] c(String classname, byte[] classbuffer, ArrayList initMethods, ArrayList earlyIntermediateClasses, ClassLoader loader) {
		ClassReader reader = new ClassReader(classbuffer);
		
		int flags = ClassWriter.COMPUTE_MAXS;
		int frameFlags = ClassReader.EXPAND_FRAMES; /* Visited frames should match with frames expected by visitor */
		/* Get the major version of the class file version from the class bytecode */
		int version = readMajorVersion(reader);
		if (version > 50) {
			flags = ClassWriter.COMPUTE_FRAMES;
			frameFlags = ClassReader.SKIP_FRAMES | ClassReader.EXPAND_FRAMES;
		}
		
		ClassWriter writer = new com.eg.agent.visitor.e(reader, loader, flags);
		byte[] instrumentedBuffer = writer.toByteArray();
		
		ClassVisitor pojoVisitor = null;
		com.eg.agent.visitor.am pojoCv = null;
		
		boolean isPojoAdapterEnabled = false;
		com.eg.agent.adapter.c pojoAdapter = null;
		
		try {
			// Classes matched by r.q get the a0 visitor and skip both exclusion and learning; all
			// others get am.
			if (r.q(classname)) {
				pojoVisitor = new com.eg.agent.visitor.a0(writer, classname, initMethods, version);
			} else {
				final boolean poJoExclude;
				// The exclude check runs only when r.n matches; otherwise the class counts as not
				// excluded.
				if (r.n(classname)) {
					poJoExclude = r.d(classname);
				} else {
					poJoExclude = false;
				}
				
				if (com.eg.jtm.learning.k.h()) {
					final HashMap instrumentedMethods = d.f(classname);
					// The adapter wraps am only when am.l() is true and the class is not excluded;
					// in every case pojoVisitor is the am instance.
					pojoCv = new com.eg.agent.visitor.am(writer, classname, earlyIntermediateClasses, initMethods, instrumentedMethods, poJoExclude, loader, version);
					/* You should not add pojo adapter for legacy pojo excludes */
					if (pojoCv.l() && !poJoExclude) {
						/* Add pojo adapter */
						isPojoAdapterEnabled = true;
						/* Register Pojo Adapter */
						pojoAdapter = new com.eg.agent.adapter.c(pojoCv, instrumentedMethods, "POJO");
						pojoVisitor = pojoCv;
					} else {
						pojoVisitor = pojoCv;
					}
				} else {
					pojoVisitor = new com.eg.agent.visitor.am(writer, classname, earlyIntermediateClasses, initMethods, null, poJoExclude, loader, version);
				}
			}
		
			boolean success = false;
			if (pojoVisitor != null) {
				try {
					/* Activate PojoAdapter only if PojoAdapter has to be inserted */
					if (isPojoAdapterEnabled && pojoAdapter != null) {
						// The adapter sits in front of am, so the reader drives it rather than
						// pojoVisitor directly.
						reader.accept(pojoAdapter, frameFlags);
					} else {
						reader.accept(pojoVisitor, frameFlags);
					}
					success = true;
				} catch (Exception ie) {
					com.eg.jtm.i.a.warn("Unable to inject the bytecode for the class : {}  due to the exception : {}", classname, ie.getMessage());
					success = false;
				} finally {
					instrumentedBuffer = writer.toByteArray();
				}
			}
			
			if (success) {
				return instrumentedBuffer;
			}
			
			return classbuffer;
		} catch (Exception e) {
			com.eg.jtm.i.a.error("InstrumentationHelper - className : {} : {}", classname, e);
			return classbuffer;
		}
	}
}
