package ralbero.cache;

import java.io.Serializable;

/**
 * 可以从数据库中返回对象的接口。
 */
public interface PersistDataObject extends Serializable {

  /**
   * 返回对象的唯一主键。
   *
   * @return long 唯一主键。
   */
  public long getID();

}
