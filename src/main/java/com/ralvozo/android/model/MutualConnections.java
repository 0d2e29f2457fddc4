/*
 * Stores mutual-connection provider lists for pairs of user ids in a two-level map, keyed first by
 * meId and then by the other id. Lookups try both orders, so after put("a", "b", list) a call to
 * getConnections("b", "a") finds the list through the second check.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.model.node.Provider;

import java.util.ArrayList;
import java.util.HashMap;

public class MutualConnections {

	private static HashMap<String, HashMap<String, ArrayList<Provider>>> sConnections;

	public static void put(String meId, String otherId, ArrayList<Provider> connections) {

		if (sConnections == null) {
			sConnections = new HashMap<String, HashMap<String, ArrayList<Provider>>>();
		}

		HashMap<String, ArrayList<Provider>> connectionMap = sConnections.get(meId);
		if (connectionMap == null) {
			connectionMap = new HashMap<String, ArrayList<Provider>>();
			sConnections.put(meId, connectionMap);
		}

		connectionMap.put(otherId, connections);
	}

	/**
	 * Order of ids doesn't matter.
	 */
	public static ArrayList<Provider> getConnections(String id1, String id2) {
		ArrayList<Provider> result = null;

		if (sConnections != null) {
			HashMap<String, ArrayList<Provider>> map1 = sConnections.get(id1);
			HashMap<String, ArrayList<Provider>> map2 = sConnections.get(id2);

			// The id1-to-id2 entry wins; the reverse entry is read only when the first is missing
			// or holds null.
			if (map1 != null && map1.get(id2) != null) {
				result = map1.get(id2);
			} else if (map2 != null && map2.get(id1) != null) {
				result = map2.get(id1);
			}

		}

		return result;
	}

	/**
	 * Uses the same two-way lookup as getConnections; a stored null list counts as no connections,
	 * while an empty list counts as having them.
	 */
	public static boolean hasConnections(String id1, String id2) {
		boolean result = false;

		if (sConnections != null) {
			HashMap<String, ArrayList<Provider>> map1 = sConnections.get(id1);
			HashMap<String, ArrayList<Provider>> map2 = sConnections.get(id2);

			if (map1 != null && map1.get(id2) != null) {
				result = true;
			} else if (map2 != null && map2.get(id1) != null) {
				result = true;
			}

		}

		return result;

	}

	public static void clear() {
		if (sConnections != null) {
			sConnections.clear();
		}
	}

}
