/*
 * Shows a caller's use of the caches: UserTable holds users in a map and serves as both an
 * ObjectSource and a WholeObjectSource. main fills the table, then reads through a Cache, writes
 * and removes through it, prints its hit rate, and catches the miss for an unknown key. It then
 * puts a user through a WholeCache and prints the whole table.
 */
package ralbero.cache.example;

import java.util.HashMap;
import java.util.Map;

import ralbero.cache.Cache;
import ralbero.cache.ObjectNotFoundException;
import ralbero.cache.ObjectSource;
import ralbero.cache.PersistDataObject;
import ralbero.cache.WholeCache;
import ralbero.cache.WholeObjectSource;

/**
 * A caller's part: a user table held in a map, read through a Cache and a WholeCache.
 */
public class Example {
  static class User implements PersistDataObject {
    private final long id;
    private final String name;

    User(long id, String name) {
      this.id = id;
      this.name = name;
    }

    public long getID() {
      return id;
    }

    public String toString() {
      return "User(" + id + ", " + name + ")";
    }
  }

  /** The table, rows keyed by Long ID, as the source of both caches. */
  static class UserTable implements ObjectSource, WholeObjectSource {
    /**
     * The keys are Long IDs and the values are User objects.
     */
    private final Map rows = new HashMap();

    public PersistDataObject getFromDB(Object key) throws ObjectNotFoundException {
      PersistDataObject o = (PersistDataObject) rows.get(key);
      if (o == null) {
        throw new ObjectNotFoundException("no user " + key);
      }
      return o;
    }

    public Map getAllFromDB() {
      // Returns the live map itself, so any change made by whoever holds it reaches rows.
      return rows;
    }

    public void saveObect(PersistDataObject o) {
      // The ID is boxed to Long so that later lookups with new Long(id) match by equals.
      rows.put(new Long(o.getID()), o);
    }

    public void removeObjectByKey(Object key) {
      rows.remove(key);
    }
  }

  public static void main(String[] args) throws Exception {
    UserTable table = new UserTable();
    table.saveObect(new User(1, "ann"));
    table.saveObect(new User(2, "bob"));

    Cache users = Cache.getInstance(table, "users");
    System.out.println("get 1: " + users.get(new Long(1)));
    // The same key a second time; the tests expect this to be answered from memory without asking
    // the table.
    System.out.println("get 1: " + users.get(new Long(1)));
    System.out.println("get 2: " + users.get(new Long(2)));
    users.put(new Long(3), new User(3, "cid"));
    users.remove(new Long(2));
    System.out.println("cache rate: " + users.getCacheRate() + "%");
    try {
      // No user 9 was ever saved, so getFromDB throws and the message names the key.
      users.get(new Long(9));
    }
    catch (ObjectNotFoundException e) {
      System.out.println("get 9: " + e.getMessage());
    }

    WholeCache allUsers = WholeCache.getInstance(table, "allUsers");
    // The Cache wrote its put and remove through to the table, so the table holds users 1 and 3
    // before this put adds user 4.
    allUsers.put(new Long(4), new User(4, "dee"));
    System.out.println("whole table: " + allUsers.getAll());
  }
}
