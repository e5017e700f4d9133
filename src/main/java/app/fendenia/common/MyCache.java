/*
 * Wraps a LinkedHashMap kept in access order whose removeEldestEntry drops the least recently used
 * entry whenever a put makes the size exceed capacity.
 */
package app.fendenia.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small bounded cache: once full, the entry used least recently makes room. Workers and the UI
 * thread share it, so every access is synchronized.
 */
public class MyCache<K, V> {

	private final LinkedHashMap<K, V> map;

	public MyCache(final int capacity) {
		// access order, so get() counts as a use
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// E.g. capacity 2: put a, put b, get a, put c evicts b.
				return size() > capacity;
			}
		};
	}

	/** The cached value, or null when absent. */
	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}
}
