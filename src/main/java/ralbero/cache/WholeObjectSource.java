package ralbero.cache;

import java.sql.SQLException;
import java.util.Map;

/**
 * WholeCache copies the returned entries into its own map and does not keep this map.
 */
public interface WholeObjectSource {

  /**
   * 从数据库中取得缓冲的全部数据
   * @return Map KEY-value
   */
  public Map getAllFromDB() throws SQLException;
  /**
   * 将对象存入数据库
   * @param o 对象
   */
  public void saveObect(PersistDataObject o) throws SQLException;
  /**
   * 根据主键key删除对象
   * @param key KEY
   */
  public void removeObjectByKey(Object key) throws SQLException;
}
