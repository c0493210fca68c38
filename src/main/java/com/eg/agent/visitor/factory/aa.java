package com.eg.agent.visitor.factory;

/* MONGODB: the operations of a collection. */
public class aa extends c {
	public aa() {
		super("MONGODB", "find", "insertOne", "insertMany", "updateOne", "updateMany", "deleteOne",
				"deleteMany", "countDocuments", "aggregate");
	}
}
