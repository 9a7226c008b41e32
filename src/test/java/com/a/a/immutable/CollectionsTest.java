/*
 * Tests the immutable collections against the java.util contracts they follow, comparing lists
 * with ArrayList, built maps with HashMap and sets with the Collections singletons. It also checks
 * that nulls are rejected with exact messages, that transformed iterables stay lazy, and that
 * every route to mutation throws UnsupportedOperationException.
 */
package com.a.a.immutable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void listsEqualAndHashLikeArrayLists() {
        // Lists of one, three and six elements, each compared in both directions with an ArrayList
        // copy, since equals must hold both ways and hashCode must match.
        List[] lists = { ImmutableList.of("a"), ImmutableList.of("a", "b", "c"),
                ImmutableList.of("a", "b", "c", "d", "e", "f") };
        for (List list : lists) {
            List same = new ArrayList(list);
            assertEquals(same, list);
            assertEquals(list, same);
            assertEquals(same.hashCode(), list.hashCode());
        }
        List six = lists[2];
        assertEquals(Arrays.asList("b", "c", "d"), six.subList(1, 4));
        // An empty range must equal the empty list rather than fail.
        assertEquals(Collections.emptyList(), six.subList(2, 2));
        assertNotEquals(Arrays.asList("a", "b", "x"), lists[1]);
        assertNotEquals(Arrays.asList("a", "b"), lists[1]);
        assertEquals(2, six.indexOf("c"));
        assertEquals(-1, six.indexOf("z"));
        assertTrue(lists[0].contains("a"));
        // An iterator started at 6 sits after the last element, so previous returns the sixth
        // element, "f".
        assertEquals("f", six.listIterator(6).previous());
    }

    @Test
    public void nullElementsAreRejectedWithTheirIndex() {
        // The message names the index of the null: 1 here, and 5 for the six-element call.
        NullPointerException e = assertThrows(NullPointerException.class, () -> ImmutableList.of("a", null, "c"));
        assertEquals("at index 1", e.getMessage());
        e = assertThrows(NullPointerException.class, () -> ImmutableList.of("a", "b", "c", "d", "e", null));
        assertEquals("at index 5", e.getMessage());
    }

    @Test
    public void builtMapsAnswerLikeHashMaps() {
        ImmutableMap map = new ImmutableMapBuilder().put("Artists", 1).put("Albums", 2).put("Songs", 3).build();
        assertEquals(2, map.get("Albums"));
        assertNull(map.get("Genres"));
        assertTrue(map.containsKey("Songs"));
        assertFalse(map.containsKey("Genres"));
        // Key iteration follows insertion order, while set equality and hashCode ignore order.
        assertEquals(Arrays.asList("Artists", "Albums", "Songs"), new ArrayList(map.keySet()));
        assertEquals(new HashSet(Arrays.asList("Songs", "Albums", "Artists")), map.keySet());
        assertEquals(new HashSet(Arrays.asList("Songs", "Albums", "Artists")).hashCode(), map.keySet().hashCode());
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList(map.values()));
        assertEquals("{Artists=1, Albums=2, Songs=3}", map.toString());

        Map same = new HashMap();
        same.put("Songs", 3);
        same.put("Albums", 2);
        same.put("Artists", 1);
        // Equality with a HashMap is checked both ways along with hashCode; changing one value
        // must then break it.
        assertEquals(same, map);
        assertEquals(map, same);
        assertEquals(same.hashCode(), map.hashCode());
        same.put("Songs", 4);
        assertNotEquals(map, same);

        ImmutableMap one = new ImmutableMapBuilder().put("k", "v").build();
        assertEquals(Collections.singletonMap("k", "v"), one);
        assertEquals("v", one.get("k"));
        // A builder with no puts must equal the empty map.
        assertEquals(Collections.emptyMap(), new ImmutableMapBuilder().build());
    }

    @Test
    public void nullKeysAndValuesAreRejectedAtPut() {
        ImmutableMapBuilder builder = new ImmutableMapBuilder();
        // Nulls fail at put, with distinct messages for key and value, not later at build.
        assertEquals("null key", assertThrows(NullPointerException.class, () -> builder.put(null, "v")).getMessage());
        assertEquals("null value", assertThrows(NullPointerException.class, () -> builder.put("k", null)).getMessage());
    }

    @Test
    public void setsFollowTheSetContract() {
        assertEquals(Collections.singleton("x"), ImmutableSet.of("x"));
        assertEquals(ImmutableSet.of("x"), Collections.singleton("x"));
        assertNotEquals(ImmutableSet.of("x"), ImmutableSet.of("y"));
        assertEquals(Collections.emptySet(), ImmutableSet.empty());
        assertNotEquals(ImmutableSet.empty(), ImmutableSet.of("x"));
    }

    @Test
    public void transformAppliesTheFunctionOnEachIteration() {
        int[] calls = { 0 };
        // Counts transformer calls to prove laziness: none before iteration, three for copyOf and
        // three more for toString, six in all.
        Iterable lengths = TransformedIterables.transform(Arrays.asList("a", "bb", "ccc"), s -> {
            calls[0]++;
            return ((String) s).length();
        });
        assertEquals(0, calls[0]);
        assertEquals(ImmutableList.of(1, 2, 3), ImmutableListUtil.copyOf(lengths));
        assertEquals("[1, 2, 3]", lengths.toString());
        assertEquals(6, calls[0]);
        // A null source fails at once rather than on the first iteration.
        assertThrows(NullPointerException.class, () -> TransformedIterables.transform(null, s -> s));
    }

    @Test
    public void mutatorsThrow() {
        List list = ImmutableList.of("a", "b", "c");
        ImmutableMap map = new ImmutableMapBuilder().put("k", "v").put("l", "w").build();
        // Covers mutation through the list, its iterators, the map, its key set, its entry
        // iterator and entries, and a set.
        Runnable[] mutators = { () -> list.add("d"), () -> list.remove(0), () -> list.set(0, "x"),
                () -> list.clear(), () -> list.iterator().remove(), () -> list.listIterator().add("x"),
                () -> map.put("m", "x"), () -> map.remove("k"), () -> map.keySet().clear(),
                () -> map.entrySet().iterator().remove(), () -> ImmutableSet.of("x").add("y"),
                () -> ((Map.Entry) map.entrySet().iterator().next()).setValue("x") };
        for (Runnable mutator : mutators) {
            assertThrows(UnsupportedOperationException.class, mutator::run);
        }
        // Iterating the empty set must not fail.
        Iterator it = ImmutableSet.empty().iterator();
        assertFalse(it.hasNext());
    }
}
