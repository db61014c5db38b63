package app.bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * A supplier of bytes that are read into a buffer.
 */
public interface Source extends Closeable {
  /**
   * Reads up to byteCount bytes into sink.
   */
  long read(Buffer sink, long byteCount) throws IOException;

  /**
   * Redeclared from Closeable; close may throw IOException.
   */
  @Override void close() throws IOException;
}
