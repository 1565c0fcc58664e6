package ralbero.cache;

import static org.junit.Assert.*;

import org.junit.Test;

/** Runs in a JVM of its own (reuseForks=false): the file name is read when the manager is made. */
public class JCSPlusConfigTest {
  @Test
  public void namedConfigFileGivesARegionItsAttributes() throws Exception {
    JCSPlus.setConfigFilename("/named.ccf");
    JCSPlus p = JCSPlus.getInstance("small");
    p.put("k1", "v");
    p.put("k2", "v");
    p.put("k3", "v");
    assertNull(p.get("k1"));
    assertEquals("v", p.get("k3"));
  }
}
