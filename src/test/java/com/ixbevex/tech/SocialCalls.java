/*
 * Stores each callback it receives as one string of the method name and its arguments, in order of
 * arrival, so tests can compare the whole list with expected text; super(0) gives it handle value
 * 0.
 */
package com.ixbevex.tech;

import java.util.ArrayList;
import java.util.List;

/**
 * An engine delegate that keeps, as text, each call that reaches it.
 */
public class SocialCalls extends NativeDelegate {
	public final List<String> calls = new ArrayList<String>();

	public SocialCalls() {
		super(0);
	}

	@Override
	public void invoke() {
		calls.add("invoke");
	}

	@Override
	public void invokeWithBoolean(boolean value) {
		calls.add("invokeWithBoolean " + value);
	}

	@Override
	public void onIncentivizedCompleted(String id, boolean isAvailable, boolean isAwarded, float amount, int freeGold) {
		calls.add("onIncentivizedCompleted " + id + " " + isAvailable + " " + isAwarded + " " + amount + " " + freeGold);
	}

	@Override
	public void onConnected() {
		calls.add("onConnected");
	}
}
