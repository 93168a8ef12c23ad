package com.ixrario.sdk.gson;

/**
 * Forwards to a Gson-backed converter when one could be built; otherwise every call throws
 * GsonException.
 */
public final class GsonFacade implements JsonConverter {

	private JsonConverter delegate;

	public GsonFacade() {
		if (isGsonAvailable()) {
			delegate = createDelegate();
		}
	}

	// Loaded by name so this class still loads when Gson is missing
	private static JsonConverter createDelegate() {
		// Stays null if d cannot be loaded or instantiated, which leaves the facade throwing on
		// every call.
		JsonConverter converter = null;
		try {
			Class<?> clazz = Class.forName("com.ixrario.sdk.gson.d");
			converter = (JsonConverter) clazz.newInstance();
		} catch (Exception e) {

		}
		return converter;
	}

	/**
	 * Only checked exceptions count as absent; an Error raised while loading Gson propagates.
	 */
	private static boolean isGsonAvailable() {
		try {
			Class.forName("com.google.gson.Gson");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public final <T> T fromJson(String json, Class<T> clazz) throws GsonException {
		if (delegate != null) {
			return delegate.fromJson(json, clazz);
		}
		throw new GsonException("Gson Library is unavailable, please install for sdk to function correctly");
	}

	@Override
	public final String toJson(Object o) throws GsonException {
		if (delegate != null) {
			return delegate.toJson(o);
		}
		throw new GsonException("Gson Library is unavailable, please install for sdk to function correctly");
	}

}
