/*
 * Holds every row of one table in a HashMap filled from a WholeObjectSource on first access, and
 * answers get and getAll from memory. get, getAll, put and remove each call loadAll first. reset
 * only clears the loaded flag, so the next access clears and refills the map. put and remove
 * update the database as well as memory, keeping both in step for the entries they touch.
 */
package ralbero.cache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WholeCache {
  private boolean loaded = false;
  private final Map cache = new HashMap();
  protected WholeObjectSource os = null;
  protected String name = null;
  private int countLimit = 100;

  protected WholeCache(WholeObjectSource objectSource, String name) {
    os = objectSource;
    this.name = name;
  }

  public static WholeCache getInstance(WholeObjectSource objectSource, String
                                       name) {
    return new WholeCache(objectSource, name);
  }

  private WholeCache(WholeObjectSource objectSource, String name, int limit) {
    os = objectSource;
    this.name = name;
    countLimit = limit;
  }

  public static WholeCache getInstance(WholeObjectSource objectSource,
                                       String name,
                                       int limit) {
    return new WholeCache(objectSource, name, limit);
  }

  /**
   * Clears before copying, so a reload drops entries no longer in the database. If getAllFromDB
   * throws, the map stays empty and the next access loads again.
   */
  private void loadAll() {
    if (!loaded) {
      try {
        cache.clear();
        cache.putAll(os.getAllFromDB());
        loaded = true;
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
      }
    }
  }

  public synchronized PersistDataObject get(Object key) throws
      ObjectNotFoundException {
    loadAll();
    PersistDataObject pdo = (PersistDataObject) cache.get(key);
    // A key that is missing, or that the source mapped to null, is reported as
    // ObjectNotFoundException.
    if (pdo == null) {
      throw new ObjectNotFoundException(name+":key="+key);
    }
    return pdo;
  }

  public synchronized Collection getAll()
  {
    loadAll();
    // Returns a copy of the values, so later puts and removes don't change it.
    return new ArrayList(cache.values());
  }

  public synchronized void remove(Object key) {
    loadAll();
    try {
      // Memory changes only after the database delete succeeds. On SQLException the entry stays
      // and nothing is thrown.
      os.removeObjectByKey(key);
      cache.remove(key);
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }

  public synchronized void put(Object key, PersistDataObject value) {
    loadAll();
    // Because the test is >, a map holding the default limit of 100 accepts one more new key,
    // reaching 101, and every later put then throws.
    if (cache.size() > countLimit) {
      throw new RuntimeException(
          "全缓冲" + name + "的容量是" + countLimit + "但是目前超过了。");
    }
    PersistDataObject v = (PersistDataObject) cache.get(key);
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
      // Rolls back only an entry this call added, so a failed save of an existing key leaves that
      // entry cached.
      if (v == null) {
        cache.remove(key);
      }
    }
  }

  public synchronized void reset() {
    loaded = false;
  }
}
