/*
 * Pins down how CollectionUtils filters, maps and builds maps and lists on small lists, arrays and
 * maps, and how its queries treat null collections and out-of-range indexes.
 */
package com.ralvozo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectionUtilsTest {

	/**
	 * A shared predicate that returns false for null input instead of throwing.
	 */
	private static final CollectionUtils.Function<String, Boolean> STARTS_WITH_A = new CollectionUtils.Function<String, Boolean>() {
		@Override
		public Boolean apply(String in) {
			return in != null && in.startsWith("a");
		}
	};

	@Test
	public void rejectKeepsTheItemsTheFunctionAccepts() {
		// Despite its name, reject keeps the items the function accepts, in their order; "b" fails
		// and is dropped.
		assertEquals(Arrays.asList("ab", "ac"), CollectionUtils.reject(Arrays.asList("ab", "b", "ac"), STARTS_WITH_A));
		// The null array entry is dropped because STARTS_WITH_A returns false for it.
		assertEquals(Arrays.asList("ab"), CollectionUtils.reject(new String[] { null, "ab", "c" }, STARTS_WITH_A));
		// A null list gives an empty result rather than null.
		assertTrue(CollectionUtils.reject((List<String>) null, STARTS_WITH_A).isEmpty());
	}

	@Test
	public void mapAndKeyedMapFollowTheFunctions() {
		CollectionUtils.Function<String, Integer> length = new CollectionUtils.Function<String, Integer>() {
			@Override
			public Integer apply(String in) {
				return in.length();
			}
		};
		assertEquals(Arrays.asList(2, 1), CollectionUtils.map(Arrays.asList("ab", "b"), length));
		// The third argument filters before mapping: only "abc" passes, so the result is its
		// length, 3.
		assertEquals(Arrays.asList(3), CollectionUtils.map(Arrays.asList("b", "abc"), length, STARTS_WITH_A));

		// Keys come from the function; "a" and "d" both have length 1, and the later "d" replaces
		// "a".
		Map<Integer, String> byLength = CollectionUtils.addToMap(length, Arrays.asList("a", "bc", "d"));
		assertEquals("d", byLength.get(1));
		assertEquals("bc", byLength.get(2));

		List<String> list = CollectionUtils.newArrayList("x");
		// Adding null is ignored, so the list ends up as x then y.
		CollectionUtils.add(list, null);
		CollectionUtils.add(list, "y");
		assertEquals(Arrays.asList("x", "y"), list);
	}

	@Test
	public void nullCollectionsCountAsEmpty() {
		assertTrue(CollectionUtils.isEmpty((List<String>) null));
		assertFalse(CollectionUtils.isNotEmpty((Map<String, String>) null));
		assertTrue(CollectionUtils.isNotEmpty(Collections.singletonMap("k", "v")));
		assertEquals(0, CollectionUtils.size(null));
		// Index 1 is past the end of a one-item list, which gives null rather than an exception.
		assertNull(CollectionUtils.getItem(Arrays.asList("a"), 1));
		assertFalse(CollectionUtils.contains(null, "a"));
		// Arguments pair up as key then value; the trailing "dangling" has no partner and is left
		// out.
		assertEquals(Collections.singletonMap("k", "v"), CollectionUtils.toMap("k", "v", "dangling"));
	}
}
