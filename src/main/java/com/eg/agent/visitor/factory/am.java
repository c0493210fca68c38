package com.eg.agent.visitor.factory;

/* RequestDispatcher: forward() and include() of a javax (0) or jakarta (1) RequestDispatcher. */
public class am extends c {
	public am() {
		this(0);
	}

	public am(int v) {
		super(v == 0 ? "RequestDispatcher" : "JakartaRequestDispatcher", "forward", "include");
	}
}
