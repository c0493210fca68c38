package x;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* Application classes that the tests pass through the transformer (outside com/eg/, which it leaves alone). */
public class F {
	public static class S extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest q, HttpServletResponse r) {
			try {
				doPost(q, r);
			} catch (IllegalStateException e) {
				// the nested call leaves by an exception
			}
		}

		@Override
		protected void doPost(HttpServletRequest q, HttpServletResponse r) {
			throw new IllegalStateException();
		}
	}

	public static class J {
		public void run() {
			new P().work();
			new X().work();
		}
	}

	public static class P {
		public int work() {
			return 1;
		}
	}

	public static class X {
		public int work() {
			return 2;
		}
	}

	/* A response writer: its flush() is a call that the writer keys wrap. */
	public static class W {
		public void flush() {
		}
	}

	/* The shape of Unsafe.defineAnonymousClass; it hands back the bytes that it gets. */
	public static class V {
		public Object defineAnonymousClass(Class<?> host, byte[] data, Object[] cpPatches) {
			return data;
		}
	}
}
