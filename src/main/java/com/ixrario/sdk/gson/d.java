/*
 * JsonConverter backed by Gson. A single Gson instance per converter serves both directions. Parse
 * errors become GsonException, and serialization does not declare the checked exception.
 */
package com.ixrario.sdk.gson;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class d implements JsonConverter {

	private Gson gson = new Gson();

	@Override
	public final <T> T fromJson(String json, Class<T> clazz) throws GsonException {
		try {
			// Only JsonSyntaxException is wrapped; other runtime exceptions propagate unchanged.
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			throw new GsonException("JsonSyntaxException while converting from json string", e);
		}
	}

	@Override
	public final String toJson(Object o) {
		return gson.toJson(o);
	}

}
