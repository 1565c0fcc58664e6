/*
 * Stands in for the database in the cache tests: a HashMap of Item rows keyed by Long, reachable
 * through the Object-keyed, long-keyed and whole-table source interfaces. Every entry point passes
 * through call() exactly once, so calls counts each request, and fail turns each one into
 * SQLException before the table is read or changed. byLong wraps the same table as an
 * LWholeObjectSource.
 */
package ralbero.cache;

import gnu.trove.TLongObjectHashMap;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A table in memory for the tests: rows by Long ID; every call throws SQLException while fail is
 * set, and calls counts the calls that reached it.
 */
class MapSource implements ObjectSource, LObjectSource, WholeObjectSource {
  final Map table = new HashMap();
  boolean fail = false;
  /**
   * The count goes up even when the call then fails, because calls++ runs before the fail check.
   */
  int calls = 0;

  static class Item implements PersistDataObject {
    final long id;
    Item(long id) {
      this.id = id;
    }
    public long getID() {
      return id;
    }
  }

  /**
   * Rows 1 to n are filled directly without call(), so calls starts at 0; an n of 0 or less leaves
   * the table empty.
   */
  MapSource(int n) {
    for (long i = 1; i <= n; i++) {
      table.put(new Long(i), new Item(i));
    }
  }

  private void call() throws SQLException {
    calls++;
    if (fail) {
      throw new SQLException("db down");
    }
  }

  public PersistDataObject getFromDB(Object key) throws ObjectNotFoundException, SQLException {
    call();
    PersistDataObject o = (PersistDataObject) table.get(key);
    if (o == null) {
      // A missing key gives ObjectNotFoundException with "no row" and the key.
      throw new ObjectNotFoundException("no row " + key);
    }
    return o;
  }

  public PersistDataObject getFromDB(long key) throws ObjectNotFoundException, SQLException {
    // The long key is boxed and handed to the Object overload, so a long lookup counts as one
    // call, not two.
    return getFromDB(new Long(key));
  }

  public void saveObect(PersistDataObject obj) throws SQLException {
    call();
    // The row key comes from the object's own ID, not from the key the cache was asked to store.
    table.put(new Long(obj.getID()), obj);
  }

  public void removeObjectByKey(Object key) throws SQLException {
    call();
    table.remove(key);
  }

  public void removeObjectByKey(long key) throws SQLException {
    removeObjectByKey(new Long(key));
  }

  public Map getAllFromDB() throws SQLException {
    call();
    // Returns a copy, so a caller changing the result does not change table.
    return new HashMap(table);
  }

  /** The same table as an LWholeObjectSource. */
  LWholeObjectSource byLong() {
    // Each whole-table load counts one call through the wrapped getAllFromDB, then re-keys the
    // rows by their long ID.
    return new LWholeObjectSource() {
      public TLongObjectHashMap getAllFromDB() throws SQLException {
        TLongObjectHashMap all = new TLongObjectHashMap();
        for (Iterator i = MapSource.this.getAllFromDB().values().iterator(); i.hasNext();) {
          PersistDataObject o = (PersistDataObject) i.next();
          all.put(o.getID(), o);
        }
        return all;
      }
      public void saveObect(PersistDataObject o) throws SQLException {
        MapSource.this.saveObect(o);
      }
      public void removeObjectByKey(long key) throws SQLException {
        MapSource.this.removeObjectByKey(key);
      }
    };
  }
}
