/*
 * Checks JCSPlus regions in three ways. One region comes from the shipped configuration and serves
 * a localPut. Another is built from given CompositeCacheAttributes. The last test checks that
 * localPut refuses bad input with CacheException.
 */
package ralbero.cache;

import static org.junit.Assert.*;

import org.apache.jcs.access.exception.CacheException;
import org.apache.jcs.engine.CompositeCacheAttributes;
import org.apache.jcs.engine.memory.lru.LRUMemoryCache;
import org.junit.Test;

public class JCSPlusTest {
  @Test
  public void shippedConfigServesLocalPut() throws Exception {
    JCSPlus p = JCSPlus.getInstance("plus");
    p.localPut("k", "v");
    assertEquals("v", p.get("k"));
  }

  @Test
  public void givenAttributesTakeEffect() throws Exception {
    CompositeCacheAttributes a = new CompositeCacheAttributes();
    a.setMaxObjects(3);
    a.setMemoryCacheName(LRUMemoryCache.class.getName());
    // The region is limited to 3 objects in an LRU memory cache. After only three puts, k1 is
    // expected to be gone while k3 remains.
    JCSPlus p = JCSPlus.getInstance("three", a);
    p.put("k1", "v");
    p.put("k2", "v");
    p.put("k3", "v");
    assertNull(p.get("k1"));
    assertEquals("v", p.get("k3"));
  }

  @Test
  public void localPutRefusesNullsAndUnserializableValues() throws Exception {
    JCSPlus p = JCSPlus.getInstance("refusing");
    assertThrows(CacheException.class, () -> p.localPut(null, "v"));
    assertThrows(CacheException.class, () -> p.localPut("k", null));
    // Object is not Serializable, so this value is expected to be refused just like the nulls.
    assertThrows(CacheException.class, () -> p.localPut("k", new Object()));
  }
}
