/*
 * Holds one readable range of a byte array plus its links, and two flags that say who else may
 * read or append to the array.
 */
package app.bytes;

/**
 * A slice of a byte array, linked in a circular list of a buffer. Bytes data[pos..limit) are
 * readable.
 */
final class Segment {
  final byte[] data;
  int pos;
  int limit;
  /**
   * True when another segment or byte string references the same array.
   */
  boolean shared;
  /**
   * True when this segment owns the array and may append to it.
   */
  boolean owner;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Links segment right after this one and returns it.
   */
  Segment push(Segment segment) {
    // The new node takes its links from this.next before next is overwritten; this must already
    // sit in a list, since next is dereferenced.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
