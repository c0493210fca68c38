package com.eg.agent.visitor.factory;

/* iBatis: the statements of a SqlSession. */
public class o extends c {
	public o() {
		super("iBatis", "selectOne", "selectList", "insert", "update", "delete");
	}
}
