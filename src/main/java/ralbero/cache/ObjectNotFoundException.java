package ralbero.cache;

/**
 * 缓冲区没找到对象。
 */
public class ObjectNotFoundException extends Exception {
  /**
   * 带错误描述信息的构造函数。
   *
   * @param msg 错误描述信息。
   */
  public ObjectNotFoundException(String msg) {
    // Message holds the cache name with the key or the database error text.
    super(msg);
  }
}
