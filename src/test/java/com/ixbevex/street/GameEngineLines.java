package com.ixbevex.street;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Collects the lines the engine stand-in prints to System.err during a test.
 */
public class GameEngineLines extends ExternalResource {
	private final ByteArrayOutputStream lines = new ByteArrayOutputStream();
	private PrintStream err;

	@Override
	protected void before() {
		err = System.err;
		System.setErr(new PrintStream(lines, true));
	}

	@Override
	protected void after() {
		System.setErr(err);
	}

	public String text() {
		return lines.toString();
	}

	public void clear() {
		lines.reset();
	}
}
