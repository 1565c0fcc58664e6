package ralbero.cache;

import java.sql.SQLException;

/**
 * 从数据库中获得对象。
 */
public interface ObjectSource {

  /**
   * 根据唯一主键获得对象。
   *
   * @param key 唯一主键。
   * @return PersistDataObject 获得的对象。
   * @throws ObjectNotFoundException 没有在数据库中找到该对象。
   * @throws SQLException 访问数据库错误。
   */
  public PersistDataObject getFromDB(Object key) throws ObjectNotFoundException,
      SQLException;

  /**
   * 将对象存入数据库。
   *
   * @param obj PersistDataObject 存入的对象。
   * @throws SQLException 访问数据库错误。
   */
  public void saveObect(PersistDataObject obj) throws SQLException;

   /**
   * 根据对象的唯一主键删除对象。
   *
   * @param key 唯一主键。
   * @throws SQLException 访问数据库错误。
   */
  public void removeObjectByKey(Object key) throws SQLException;
}
