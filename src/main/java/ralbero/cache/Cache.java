/*
 * Read-through cache over one named JCS region, backed by an ObjectSource database. get looks in
 * the region first and, on a miss, loads from the source and keeps the result only in the local
 * cache. put and remove change the database first and touch the region only if that succeeds. The
 * data methods and reset are synchronized on the instance, which also guards the hit counters.
 */
package ralbero.cache;

import java.sql.SQLException;

public class Cache {
  private JCSPlus cache = null;
  protected ObjectSource os = null;
  protected String name = null;

  private long accessTime = 0;
  private long cachedAccessTime = 0;
  private long accessConflict = 0;

  protected Cache(ObjectSource objectSource, String name) {
    os = objectSource;
    this.name = name;
    try {
      cache = JCSPlus.getInstance(name);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static Cache getInstance(ObjectSource objectSource, String name) {
    return new Cache(objectSource,name);
  }

  protected Cache(ObjectSource objectSource, String name,int hardsize) {
    os = objectSource;
    this.name = name;

    try {
      cache = JCSPlus.getInstance(name);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static Cache getInstance(ObjectSource objectSource, String name ,int hardsize) {
    return new Cache(objectSource,name,hardsize);
  }

  public synchronized PersistDataObject get(Object key) throws
      ObjectNotFoundException {
    // Every call counts as an access, including calls that end in an exception.
    accessTime++;
    PersistDataObject o = null;
    try {
      o = (PersistDataObject) cache.get(key);
      if (o == null) {
        // An ObjectNotFoundException from the source passes straight to the caller, and a null
        // result makes localPut throw, which is rethrown unchecked.
        o = os.getFromDB(key);

        try {
          // 从数据库读取的对象只存入本地缓冲
          cache.localPut(key,o);
        }catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
      else {
        cachedAccessTime++;
      }
      return o;
    }
    catch (SQLException sqle) {
      // Only SQL failures become ObjectNotFoundException, carrying the region name and the driver
      // message.
      sqle.printStackTrace();
      throw new ObjectNotFoundException(name+":"+sqle.getMessage());
    }

  }

  public synchronized void remove(Object key) {
    try {
      os.removeObjectByKey(key);
      try {
        cache.remove(key);
      }catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public synchronized void put(Object key, PersistDataObject value) {
    try {
      // A failed save is only printed: the region is not updated and the caller sees no error.
      os.saveObect(value);

      try {
        cache.put(key,value);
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

  public long getConflictTime() {
    return accessConflict;
  }

  public long getCachedAccessTime() {
    return cachedAccessTime;
  }

  public float getCacheRate() {
    // Hit percentage: 3 hits out of 4 accesses gives 75.0, and no accesses gives 0 instead of a
    // division by zero.
    return accessTime == 0 ? 0.0f : cachedAccessTime * 100.0f / accessTime;
  }

  public synchronized void reset() {
    accessConflict = 0;
    accessTime = 0;
    cachedAccessTime = 0;
  }

}
