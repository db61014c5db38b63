package app.bytes;

/**
 * Bytes held in a circular list of segments.
 */
public final class Buffer {
  /**
   * First segment, or null when the buffer is empty.
   */
  Segment head;
  /**
   * Number of readable bytes over all segments.
   */
  long size;
}
