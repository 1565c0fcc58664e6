package ralbero.cache;

import gnu.trove.TLongObjectHashMap;

import java.sql.SQLException;

/**
 * LWholeCache keeps and changes the returned map directly instead of copying it.
 */
public interface LWholeObjectSource {

  /**
   * 从数据库中取得缓冲的全部数据
   * @return TLongObjectHashMap KEY-value
   */
  public TLongObjectHashMap getAllFromDB() throws SQLException;
  /**
   * 将对象存入数据库
   * @param o 对象
   */
  public void saveObect(PersistDataObject o) throws SQLException;
  /**
   * 根据主键key删除对象
   * @param key KEY
   */
  public void removeObjectByKey(long key) throws SQLException;
}
