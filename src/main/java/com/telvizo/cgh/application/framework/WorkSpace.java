package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.MicroArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application-wide workspace: values kept under int keys (see
 * CytoWorkspaceKeys) and the caches of micro-arrays and probe id lists.
 */
public class WorkSpace {

	private static final WorkSpace INSTANCE = new WorkSpace();

	private final Map<Integer, Object> values = Collections.synchronizedMap(new HashMap<Integer, Object>());

	private final MicroArrays microArrays = new MicroArrays();

	private final ProbeIdLists probeIdLists = new ProbeIdLists();

	private WorkSpace() {
	}

	public static WorkSpace getInstance() {
		return INSTANCE;
	}

	/**
	 * Stores a value (null allowed) under the given key, replacing the previous one.
	 */
	public void set(int key, Object value) {
		values.put(key, value);
	}

	/**
	 * @return the value stored under the key, or null
	 */
	public Object get(int key) {
		return values.get(key);
	}

	public MicroArrays getMicroArrays() {
		return microArrays;
	}

	public ProbeIdLists getProbeIdLists() {
		return probeIdLists;
	}

	/**
	 * Cache of micro-array objects by array id.
	 */
	public static class MicroArrays {

		private final Map<String, MicroArray> cache = Collections.synchronizedMap(new HashMap<String, MicroArray>());

		/**
		 * @return the cached micro-array with this id, or null (the cache only, no database access)
		 */
		public MicroArray checkNgetMA_fromCacheOnly(String arrayId) {
			return cache.get(arrayId);
		}

		/**
		 * Puts the micro-array into the cache under its id.
		 */
		public void checkNPutMA_InCacheOnly(MicroArray ma) {
			cache.put(ma.getId(), ma);
		}
	}

	/**
	 * Cache of probe id lists (the probe ids of each list) by list id.
	 */
	public static class ProbeIdLists {

		private final Map<String, List<String>> cache = Collections.synchronizedMap(new HashMap<String, List<String>>());

		/**
		 * @return the probe ids of the cached list with this id, or null
		 */
		public List<String> getProbeIdListById(String id) {
			return cache.get(id);
		}
	}
}
