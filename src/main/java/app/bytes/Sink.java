package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * A destination that bytes from a buffer are written to.
 */
public interface Sink extends Closeable, Flushable {
  /**
   * Writes byteCount bytes from source.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /**
   * Redeclared from Flushable; may throw IOException.
   */
  @Override void flush() throws IOException;

  /**
   * Redeclared from Closeable; may throw IOException.
   */
  @Override void close() throws IOException;
}
