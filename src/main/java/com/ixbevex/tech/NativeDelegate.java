/*
 * Wraps a native handle and forwards each Java-side event to a static native method with that
 * handle as the first argument, so the engine can find its callback. The object holds no other
 * state and adds no threading, so each native call runs on the thread that invoked the method.
 */
package com.ixbevex.tech;

import java.io.Serializable;

/**
 * The engine's callback handle, handed to Java as an Object. Each call goes back to the engine
 * with the handle.
 */
public class NativeDelegate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Never read or changed on the Java side, only passed back; being final, one delegate always
	 * targets the same engine callback.
	 */
	protected final long handle;

	public NativeDelegate(long handle) {
		this.handle = handle;
	}

	public void invoke() {
		NativeInvoke(handle);
	}

	public void invokeWithBoolean(boolean value) {
		NativeInvokeWithBoolean(handle, value);
	}

	/**
	 * Returns whatever object the engine produces for the string; its type is not fixed on this
	 * side.
	 */
	public Object invokeForResult(String value) {
		return NativeInvokeForResult(handle, value);
	}

	public void onCompleted(String id, boolean isAvailable, boolean isCompleted) {
		NativeOnCompleted(handle, id, isAvailable, isCompleted);
	}

	public void onLoaded(String id, boolean isAvailable) {
		NativeOnLoaded(handle, id, isAvailable);
	}

	public void onIncentivizedCompleted(String id, boolean isAvailable, boolean isAwarded, float amount, int freeGold) {
		NativeOnIncentivizedCompleted(handle, id, isAvailable, isAwarded, amount, freeGold);
	}

	public void onConnected() {
		NativeOnConnected(handle);
	}

	public void onLicenseResult(int code, String signedData, String signature, long timestamp) {
		NativeOnLicenseResult(handle, code, signedData, signature, timestamp);
	}

	/**
	 * Static natives, so the engine receives the handle as an argument instead of reading it from
	 * this object.
	 */
	private static native void NativeInvoke(long handle);
	private static native void NativeInvokeWithBoolean(long handle, boolean value);
	private static native Object NativeInvokeForResult(long handle, String value);
	private static native void NativeOnCompleted(long handle, String id, boolean isAvailable, boolean isCompleted);
	private static native void NativeOnLoaded(long handle, String id, boolean isAvailable);
	private static native void NativeOnIncentivizedCompleted(long handle, String id, boolean isAvailable, boolean isAwarded, float amount, int freeGold);
	private static native void NativeOnConnected(long handle);
	private static native void NativeOnLicenseResult(long handle, int code, String signedData, String signature, long timestamp);
}
