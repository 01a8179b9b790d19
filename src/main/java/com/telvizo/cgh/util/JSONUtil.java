/*
 * Converts between Java objects and JSON strings through one shared Jackson ObjectMapper. Every
 * Jackson processing failure is rethrown as an unchecked IllegalArgumentException.
 */
package com.telvizo.cgh.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON conversion (Jackson) for the json columns of the new database.
 */
public class JSONUtil {

	/**
	 * A configured ObjectMapper can be shared across threads. With FAIL_ON_EMPTY_BEANS off, an
	 * object with no serializable properties is written as {} instead of failing. With
	 * FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that match no property are skipped when reading.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String convertObjectToJSON(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			// The Jackson message goes into the new message, and the original exception is kept as
			// the cause.
			throw new IllegalArgumentException("Cannot convert to JSON: " + e.getMessage(), e);
		}
	}

	public static String convertObjectToJSON(Object object, TypeReference<?> typeReference) {
		try {
			// writerFor serializes by the declared type, such as the element type of a generic
			// list, rather than only the runtime class.
			return MAPPER.writerFor(typeReference).writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Cannot convert to JSON: " + e.getMessage(), e);
		}
	}

	public static <T> T convertJSONToObject(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Cannot read JSON: " + e.getMessage(), e);
		}
	}

	public static <T> T convertJSONToObject(String json, TypeReference<T> typeReference) {
		try {
			return MAPPER.readValue(json, typeReference);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Cannot read JSON: " + e.getMessage(), e);
		}
	}
}
