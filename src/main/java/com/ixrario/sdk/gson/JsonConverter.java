/*
 * Two-way JSON contract: text into an instance of a given class, and any object into text.
 */
package com.ixrario.sdk.gson;

public interface JsonConverter {

	<T> T fromJson(String json, Class<T> clazz) throws GsonException;

	String toJson(Object o) throws GsonException;
}
