/*
 * Checks that Cache and LCache fetch each key from their source only once, count lookups and hits,
 * and write puts and removes through to the source. It also checks that both keep their memory as
 * it was when the source throws. Each test builds a fresh MapSource, and its calls counter shows
 * how many requests got past the cache.
 */
package ralbero.cache;

import static org.junit.Assert.*;

import org.junit.Test;

public class CacheTest {
  @Test
  public void cacheReadsThroughAndCountsHits() throws Exception {
    MapSource src = new MapSource(2);
    Cache c = Cache.getInstance(src, "objects");
    PersistDataObject one = c.get(new Long(1));
    assertSame(one, c.get(new Long(1)));
    c.get(new Long(2));
    assertEquals(2, src.calls);
    // There are three lookups in all (keys 1, 1 and 2), and only the second was served from
    // memory, so the rate is expected as 1 of 3 in percent, about 33.33.
    assertEquals(3, c.getAccessTime());
    assertEquals(1, c.getCachedAccessTime());
    assertEquals(100f / 3, c.getCacheRate(), 0.001f);
    MapSource.Item three = new MapSource.Item(3);
    // The put is expected to reach the table (call 3) and also fill memory, so the get of key 3
    // that follows makes no further source call and calls stays at 3.
    c.put(new Long(3), three);
    assertSame(three, src.table.get(new Long(3)));
    assertSame(three, c.get(new Long(3)));
    assertEquals(3, src.calls);
    c.remove(new Long(1));
    assertFalse(src.table.containsKey(new Long(1)));
    // Once key 1 is removed, the get goes back to the source, and the test expects the source's
    // ObjectNotFoundException to come out of the cache.
    assertThrows(ObjectNotFoundException.class, () -> c.get(new Long(1)));
    c.reset();
    // Reset is expected to zero both the lookup count and the hit count.
    assertEquals(0, c.getAccessTime() + c.getCachedAccessTime());
  }

  @Test
  public void lCacheReadsThroughAndCountsHits() throws Exception {
    MapSource src = new MapSource(2);
    LCache c = LCache.getInstance(src, "longs");
    PersistDataObject one = c.get(1);
    assertSame(one, c.get(1));
    c.get(2);
    assertEquals(2, src.calls);
    // The LCache checks use long keys but expect the same trace as above: two source calls and one
    // hit in three lookups.
    assertEquals(100f / 3, c.getCacheRate(), 0.001f);
    MapSource.Item three = new MapSource.Item(3);
    c.put(3, three);
    assertSame(three, src.table.get(new Long(3)));
    assertSame(three, c.get(3));
    assertEquals(3, src.calls);
    c.remove(1);
    assertFalse(src.table.containsKey(new Long(1)));
    assertThrows(ObjectNotFoundException.class, () -> c.get(1));
    c.reset();
    assertEquals(0, c.getAccessTime() + c.getCachedAccessTime());
  }

  @Test
  public void sourceFailuresLeaveTheCacheAsItWas() throws Exception {
    MapSource src = new MapSource(1);
    Cache c = Cache.getInstance(src, "failing");
    LCache l = LCache.getInstance(src, "lfailing");
    // With no lookups yet, each rate is expected to be exactly 0.
    assertEquals(0f, c.getCacheRate() + l.getCacheRate(), 0f);
    PersistDataObject one = c.get(new Long(1));
    l.get(1);
    // From here on, every source call throws SQLException, yet the puts and removes below are
    // expected to return normally and leave the cached key 1 untouched.
    src.fail = true;
    c.put(new Long(1), new MapSource.Item(1));
    l.put(1, new MapSource.Item(1));
    c.remove(new Long(1));
    l.remove(1);
    assertSame(one, c.get(new Long(1)));
    assertSame(one, l.get(1));
    // The expected message is the cache name, a colon, and the SQLException's message.
    assertEquals("failing:db down",
        assertThrows(ObjectNotFoundException.class, () -> c.get(new Long(2))).getMessage());
    assertEquals("lfailing:db down",
        assertThrows(ObjectNotFoundException.class, () -> l.get(2)).getMessage());
  }
}
