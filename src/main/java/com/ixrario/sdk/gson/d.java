package com.ixrario.sdk.gson;

import unnamed.L;
import unnamed.z;

public class d implements JsonConverter {

	/**
	 * One instance per converter, reused for every call.
	 */
	private z gson = new z();

	@Override
	public final <T> T fromJson(String json, Class<T> clazz) throws GsonException {
		try {
			// Only L is wrapped; other runtime exceptions propagate unchanged.
			return gson.a(json, clazz);
		} catch (L e) {
			throw new GsonException("JsonSyntaxException while converting from json string", e);
		}
	}

	@Override
	public final String toJson(Object o) {
		return gson.a(o);
	}

}
