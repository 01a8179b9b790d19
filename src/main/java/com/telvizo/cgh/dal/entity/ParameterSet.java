package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * Parameter set of an analysis method or workflow. Stored with Java serialization in the old database;
 * its parameters are written to the new database as JSON.
 */
public class ParameterSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Parameter> parameters = new ArrayList<Parameter>();

	/**
	 * @return the parameter whose key string is the given key, or null
	 */
	public Parameter getParameterBykey(String key) {
		for (Parameter parameter : parameters) {
			if (key.equals(parameter.keyString)) {
				return parameter;
			}
		}
		return null;
	}

	/**
	 * One parameter: numeric id and key, name, key string, type name and value.
	 */
	@JsonAutoDetect(fieldVisibility = Visibility.ANY)
	public static class Parameter implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String name;
		public Object value;
		private String type;
		private String keyString;
		private int key;

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setKeyString(String keyString) {
			this.keyString = keyString;
		}

		public void setKey(int key) {
			this.key = key;
		}
	}
}
