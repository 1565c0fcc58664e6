/*
 * Extends the JCS group cache access with one lazily built CompositeCacheManager shared by all
 * instances, and adds a put that reaches only local caches. setConfigFilename takes effect only if
 * called before the first getInstance, because the manager is created once and never rebuilt.
 */
package ralbero.cache;

import java.io.Serializable;

import org.apache.jcs.access.GroupCacheAccess;
import org.apache.jcs.access.exception.CacheException;
import org.apache.jcs.engine.CacheElement;
import org.apache.jcs.engine.behavior.ICompositeCacheAttributes;
import org.apache.jcs.engine.control.CompositeCache;
import org.apache.jcs.engine.control.CompositeCacheManager;

public class JCSPlus
    extends GroupCacheAccess {
  private static String configFilename = null;
  private static CompositeCacheManager cacheMgr;


  protected JCSPlus(CompositeCache cacheControl) {
    super(cacheControl);
  }

  public static JCSPlus getInstance(String region) throws CacheException {
    ensureCacheManager();
    return new JCSPlus(cacheMgr.getCache(region));
  }

  public static JCSPlus getInstance( String region, ICompositeCacheAttributes icca) throws CacheException {
    ensureCacheManager();
    return new JCSPlus(cacheMgr.getCache( region, icca));
  }

  protected static synchronized void ensureCacheManager() {
    // Synchronized so that concurrent first calls create a single manager. Without a file name,
    // the default configuration is used.
    if (cacheMgr == null) {
      if (configFilename == null) {
        cacheMgr = CompositeCacheManager.getInstance();
      }
      else {
        cacheMgr = CompositeCacheManager.getUnconfiguredInstance();
        cacheMgr.configure(configFilename);
      }
    }
  }

  public static void setConfigFilename(String configFilename) {
    JCSPlus.configFilename = configFilename;
  }

  /**
   * 只更新本地缓冲中的对象。
   */
  public void localPut(Object key, Object val) throws CacheException {
    if (key == null) {
      throw new CacheException("Key must not be null");
    }
		else if (val == null)
		{
			throw new CacheException("Value must not be null");
		}
    try
		{
			// Key and value are cast to Serializable inside the try, so a non-serializable
			// argument surfaces as a CacheException.
			CacheElement ice = new CacheElement(cacheControl.getCacheName(), (Serializable) key, (Serializable) val);

			// Gives the element its own copy of the region defaults rather than sharing them.
			ice.setElementAttributes(cacheControl.getElementAttributes().copy());
      // localUpdate stores the element without propagating it to remote or lateral caches, unlike
      // put.
      cacheControl.localUpdate(ice);
    }
    catch (Exception e) {
      throw new CacheException(e);
    }
  }
}
