/*
 * Checks WholeCache and LWholeCache, which load the whole table from the source in one call and
 * answer later gets from memory. Puts and removes are written through to the source. The tests
 * cover the single load, reset forcing a reload, and missing keys never being asked of the source.
 * They also cover refused duplicate and over-size puts, and memory staying matched to the table
 * when the source fails.
 */
package ralbero.cache;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

public class WholeCacheTest {
  @Test
  public void wholeCacheLoadsOnceAndWritesThrough() throws Exception {
    MapSource src = new MapSource(2);
    WholeCache w = WholeCache.getInstance(src, "whole");
    assertEquals(1, w.get(new Long(1)).getID());
    assertEquals(2, w.getAll().size());
    // One source call serves both the get and the getAll.
    assertEquals(1, src.calls);
    // The iterator is taken before the put and advanced after it, so the test expects getAll to
    // return something the later put does not disturb.
    Iterator all = w.getAll().iterator();
    MapSource.Item three = new MapSource.Item(3);
    w.put(new Long(3), three);
    all.next();
    assertSame(three, src.table.get(new Long(3)));
    w.remove(new Long(1));
    assertFalse(src.table.containsKey(new Long(1)));
    // Two rows loaded, plus key 3, minus key 1, leaves 2.
    assertEquals(2, w.getAll().size());
    // Row 9 is added behind the cache's back and is expected to be seen only after reset reloads
    // the table.
    src.table.put(new Long(9), new MapSource.Item(9));
    w.reset();
    assertEquals(9, w.get(new Long(9)).getID());
  }

  @Test
  public void lWholeCacheLoadsOnceAndWritesThrough() throws Exception {
    MapSource src = new MapSource(2);
    LWholeCache w = LWholeCache.getInstance(src.byLong(), "lwhole");
    assertEquals(1, w.get(1).getID());
    assertEquals(2, w.getAll().size());
    assertEquals(1, src.calls);
    MapSource.Item three = new MapSource.Item(3);
    w.put(3, three);
    assertSame(three, src.table.get(new Long(3)));
    w.remove(1);
    assertFalse(src.table.containsKey(new Long(1)));
    assertEquals(2, w.getAll().size());
    src.table.put(new Long(9), new MapSource.Item(9));
    w.reset();
    assertEquals(9, w.get(9).getID());
  }

  @Test
  public void keyNotInMemoryIsNotAskedFor() {
    MapSource src = new MapSource(1);
    WholeCache w = WholeCache.getInstance(src, "w");
    LWholeCache l = LWholeCache.getInstance(src.byLong(), "l");
    // The expected message is the cache name, ":key=", and the key. Calls stays at 2, one load per
    // cache, because the miss is not passed to the source.
    assertEquals("w:key=7",
        assertThrows(ObjectNotFoundException.class, () -> w.get(new Long(7))).getMessage());
    assertEquals("l:key=7", assertThrows(ObjectNotFoundException.class, () -> l.get(7)).getMessage());
    assertEquals(2, src.calls);
  }

  @Test
  public void oneInstancePerKeyAndSizeCheckedBeforeInsert() throws Exception {
    MapSource src = new MapSource(2);
    // The size limit is 2, and both caches share src. After the table is cleared, a put of the
    // same object under key 1 is expected to write through again.
    WholeCache w = WholeCache.getInstance(src, "w", 2);
    LWholeCache l = LWholeCache.getInstance(src.byLong(), "l", 2);
    PersistDataObject one = w.get(new Long(1));
    l.get(1);
    src.table.clear();
    w.put(new Long(1), one);
    assertSame(one, src.table.remove(new Long(1)));
    l.put(1, one);
    assertSame(one, src.table.get(new Long(1)));
    // A different object under an already held key is expected to be refused.
    assertThrows(RuntimeException.class, () -> w.put(new Long(1), new MapSource.Item(1)));
    assertThrows(RuntimeException.class, () -> l.put(1, new MapSource.Item(1)));
    // With two rows held, key 3 is accepted and key 4 refused, leaving 3. This fits a size check
    // made before each insert (2 passes, 3 does not).
    w.put(new Long(3), new MapSource.Item(3));
    l.put(3, new MapSource.Item(3));
    assertThrows(RuntimeException.class, () -> w.put(new Long(4), new MapSource.Item(4)));
    assertThrows(RuntimeException.class, () -> l.put(4, new MapSource.Item(4)));
    assertEquals(3, w.getAll().size());
    assertEquals(3, l.getAll().size());
  }

  @Test
  public void failuresLeaveMemoryAsTheDatabase() throws Exception {
    MapSource src = new MapSource(1);
    WholeCache w = WholeCache.getInstance(src, "w");
    LWholeCache l = LWholeCache.getInstance(src.byLong(), "l");
    src.fail = true;
    // A load that fails leaves memory empty, and the next getAll, once the source works again,
    // loads again: one row each, 2 in total.
    assertEquals(0, w.getAll().size() + l.getAll().size());
    src.fail = false;
    assertEquals(2, w.getAll().size() + l.getAll().size());
    src.fail = true;
    w.put(new Long(2), new MapSource.Item(2));
    l.put(2, new MapSource.Item(2));
    w.remove(new Long(1));
    l.remove(1);
    // The failed put of key 2 is not kept in memory, and the failed remove of key 1 is not
    // applied, so memory still matches the table.
    assertThrows(ObjectNotFoundException.class, () -> w.get(new Long(2)));
    assertThrows(ObjectNotFoundException.class, () -> l.get(2));
    assertEquals(1, w.get(new Long(1)).getID());
    assertEquals(1, l.get(1).getID());
  }
}
