/*
 * Long-keyed twin of Cache: a read-through cache over one JCS region backed by an LObjectSource,
 * with debug logging of hits, misses and writes. Primitive keys are boxed to Long before every
 * region call, so that get, put and remove address the same entry. Writes and deletes reach the
 * database before the region, and only the miss path in get uses the local-only put.
 */
package ralbero.cache;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LCache {
  private static final Log log = LogFactory.getLog(LCache.class);

  private JCSPlus cache = null;
  protected LObjectSource os = null;
  protected String name = null;

  private long accessTime = 0;
  private long cachedAccessTime = 0;
  private long accessConflict = 0;

  protected LCache(LObjectSource objectSource, String name) {
    os = objectSource;
    this.name = name;
    try {
      cache = JCSPlus.getInstance(name);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public static LCache getInstance(LObjectSource objectSource, String name) {
    return new LCache(objectSource,name);
  }

  private LCache(LObjectSource objectSource, String name,int hardsize) {
    os = objectSource;
    this.name = name;

    try {
      cache = JCSPlus.getInstance(name);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static LCache getInstance(LObjectSource objectSource, String name ,int hardsize) {
    return new LCache(objectSource,name,hardsize);
  }

  public synchronized PersistDataObject get(long key) throws
      ObjectNotFoundException {
    // Counted before the lookup, so accesses that later throw still lower the hit rate.
    accessTime++;
    PersistDataObject o = null;
    try {
      o = (PersistDataObject) cache.get(new Long(key));
      if (o == null) {
        // A null result from the source makes localPut throw, which surfaces as a
        // RuntimeException.
        o = os.getFromDB(key);
        if (log.isDebugEnabled()) {
          log.debug(name + "缓冲没有命中，从数据库读取:"+o);
          log.debug(name + "开始将对象" + o + "存入缓冲区");
        }

        try {
          // 从数据库读取的对象只存入本地缓冲
          cache.localPut(new Long(key),o);
          if (log.isDebugEnabled())
            log.debug(name + "成功将对象" + o + "存入缓冲区");
        }catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
      else {
        cachedAccessTime++;
        log.debug(name + "缓冲命中:"+o);
      }
      return o;
    }
    catch (SQLException sqle) {
      // SQL errors while loading become ObjectNotFoundException tagged with the region name.
      sqle.printStackTrace();
      throw new ObjectNotFoundException(name+":"+sqle.getMessage());
    }

  }

  public synchronized void remove(long key) {
    try {
      log.debug("将key=" + key + "的对象从" + name + "中删除");


      os.removeObjectByKey(key);
      // Reached only after the database delete succeeds. On SQLException the cached entry stays
      // and the error is only printed, while any region failure is rethrown unchecked.
      cache.remove(new Long(key));
    }
    catch (SQLException e) {
      e.printStackTrace();
    }catch (Exception ee) {
      throw new RuntimeException(ee);
    }
  }

  public synchronized void put(long key, PersistDataObject value) {
    try {
      // Saved to the database first. A save failure is printed, and the region keeps its old
      // value.
      os.saveObect(value);
      log.debug("将对象" + value + "存入缓冲区");
      try {
        cache.put(new Long(key),value);
      }catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }

  public long getAccessTime() {
    return accessTime;
  }

  public long getCachedAccessTime() {
    return cachedAccessTime;
  }

  public long getConflictTime() {
    return accessConflict;
  }

  public float getCacheRate() {
    // Example: 9 hits in 12 accesses returns 75.0 percent.
    return accessTime == 0 ? 0.0f : cachedAccessTime * 100.0f / accessTime;
  }

  public synchronized void reset() {
    accessConflict = 0;
    accessTime = 0;
    cachedAccessTime = 0;
  }

}
