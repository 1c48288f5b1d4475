package app.image.codec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * An interface for uniquely identifying an object. Implementations must implement
 * {@link Object#equals(Object)} and {@link Object#hashCode()}.
 */
public interface Key {
  public static final String CHARSET_NAME = "UTF-8";

    /**
     * Digests all of the important identifying information about this Key.
     *
     * @param messageDigest The {@link java.security.MessageDigest} to update with the identifying
     *                      information for this Key.
     */
  void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;

  /**
   * Indicates whether some other object is "equal to" this one.
   *
   * @param o The reference object with which to compare.
   * @return true if this object is the same as the obj argument; false otherwise.
   * @see Object#equals(Object)
   * @see Object#hashCode()
   */
  @Override
  boolean equals(Object o);

  /**
   * Returns a hash code value for the object.
   *
   * @return A hash code value for this object.
   * @see Object#equals(Object)
   * @see Object#hashCode()
   */
  @Override
  int hashCode();
}
