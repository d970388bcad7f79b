/*
 * Collects string parameters through chained put calls into a map sorted by key; build returns
 * that same map, not a copy, so later puts still change it.
 */
package com.sydalix.qoocam.model.api;

import java.util.Map;
import java.util.TreeMap;

public class MapParamsBuilder {
	private Map<String, String> mParams;

	public MapParamsBuilder() {
		mParams = new TreeMap<>(); // keys kept in ascending order
	}

	public MapParamsBuilder put(String key, String value) {
		mParams.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return mParams;
	}


}
