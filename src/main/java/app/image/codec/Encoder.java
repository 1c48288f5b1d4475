package app.image.codec;

import java.io.OutputStream;

/**
 * An interface for writing data to an output stream.
 *
 * @param <T> The type of the data to write.
 */
public interface Encoder<T> {

  /**
   * Get the encoder id.
   */
  String getId();

  /**
   * Writes the given data to the given output stream.
   *
   * @param data The data to write.
   * @param os   The output stream to write the data to.
   */
  boolean encode(T data, OutputStream os);
}
