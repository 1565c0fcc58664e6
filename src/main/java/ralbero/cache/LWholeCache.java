/*
 * Holds an entire table in a TLongObjectHashMap that is filled from an LWholeObjectSource on first
 * access and then served from memory. get, getAll, put and remove each call loadAll first. reset
 * only clears the loaded flag, so the next such call reloads. put and remove also write to the
 * database, keeping memory and database in step for the entries they touch.
 */
package ralbero.cache;

import gnu.trove.TLongObjectHashMap;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

public class LWholeCache {
  private boolean loaded = false;
  private TLongObjectHashMap cache = new TLongObjectHashMap();
  private LWholeObjectSource os = null;
  private String name = null;
  private int countLimit = 100;

  private LWholeCache(LWholeObjectSource objectSource, String name) {
    os = objectSource;
    this.name = name;
  }

  public static LWholeCache getInstance(LWholeObjectSource objectSource, String
                                       name) {
    return new LWholeCache(objectSource, name);
  }

  private LWholeCache(LWholeObjectSource objectSource, String name, int limit) {
    os = objectSource;
    this.name = name;
    countLimit = limit;
  }

  public static LWholeCache getInstance(LWholeObjectSource objectSource,
                                       String name,
                                       int limit) {
    return new LWholeCache(objectSource, name, limit);
  }

  /**
   * loaded is set only when the load succeeds. After a failure memory stays as it was and the next
   * access loads again.
   */
  private void loadAll() {
    if (!loaded) {
      try {
        // The returned map replaces the field directly, so a reload discards every in-memory
        // change along with the old map object.
        cache = os.getAllFromDB();
        loaded = true;
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
      }
    }
  }

  public synchronized Collection getAll()
  {
    loadAll();
    Collection result = new HashSet();
    // Values go into a HashSet, so objects equal to one another appear once and order is not kept.
    Object[] objs = cache.getValues();
    for(int i=0;i<objs.length;i++)
    {
      result.add(objs[i]);
    }
    return result;
  }

  public synchronized PersistDataObject get(long key) throws
      ObjectNotFoundException {
    loadAll();
    PersistDataObject pdo = (PersistDataObject) cache.get(key);
    if (pdo == null) {
      throw new ObjectNotFoundException(name+":key="+key);
    }
    return pdo;
  }

  /**
   * The database row is deleted first. A database failure is printed and the entry stays in memory.
   */
  public synchronized void remove(long key) {
    loadAll();
    try {
      os.removeObjectByKey(key);
      cache.remove(key);
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }



  public synchronized void put(long key, PersistDataObject value) {

    loadAll();
    // The test is >, so the map may reach countLimit + 1. With the default 100, a put at size 100
    // passes and adds the 101st entry, and the next put throws even for a key already present.
    if (cache.size() > countLimit) {
      throw new RuntimeException(
          "全缓冲" + name + "的容量是" + countLimit + "但是目前超过了。");
    }
    PersistDataObject v = (PersistDataObject) cache.get(key);
    // The same key with the same instance just saves again. A different instance under an existing
    // key is rejected as a uniqueness violation.
    if (v == null) {
      cache.put(key, value);
    }
    else if (v != value) {
      throw new RuntimeException("发现PersistDataObject的唯一性被违反了。[" + v +
                                 "ID=" + v.getID() + "][" + value + "ID=" +
                                 value.getID() + "]");
    }

    try {
      os.saveObect(value);
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
      // Only an entry this call inserted is rolled back, and an existing one stays.
      if (v == null) {
        cache.remove(key);
      }
    }
  }

  public synchronized void reset() {
    loaded = false;
  }
}
