/*
 * Holds a snapshot of the first byteCount bytes of a Buffer without copying them, by keeping
 * references to the byte arrays of the buffer's segments. The constructor fills two parallel
 * tables, and each read (getByte, rangeEquals, hashCode, toByteArray) maps a logical position to
 * an array and index through them. write hands the same arrays to another buffer as new segments.
 * Text, encoding and substring operations first flatten the bytes into a plain ByteString and
 * delegate to it.
 */
package app.bytes;

import java.util.Arrays;

/**
 * A byte string that shares the segments of a buffer.
 */
final class SegmentedByteString extends ByteString {
  final transient byte[][] segments;
  /**
   * The first segments.length entries are each segment's exclusive end offset within this string;
   * the next segments.length entries are each segment's start index in its array. Example:
   * segments of 5 and 8 bytes, byteCount 10 and start indexes 2 and 0 give [5, 10, 2, 0].
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    // No backing array is passed; all bytes are reached through segments and directory.
    super(null);
    ByteUtil.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Count the segments that hold the first byteCount bytes.
    int offset = 0;
    int segmentCount = 0;
    // Stops at the first segment whose bytes reach byteCount, so later segments of the buffer are
    // not referenced.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos");  // Empty segment
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];

    // Fill in the segments, that will initialize the directory.
    int pos = 0;
    int segmentIndex = 0;
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      segments[segmentIndex] = s.data;
      pos += s.limit - s.pos;
      // The last offset is clamped to byteCount.
      directory[segmentIndex] = Math.min(pos, byteCount);
      directory[segmentCount + segmentIndex] = s.pos;
      // Flags each source segment as shared, since its array is now referenced by this string as
      // well.
      s.shared = true;
      segmentIndex++;
    }
  }

  /**
   * Serialization substitutes a flat ByteString copy, because segments and directory are
   * transient.
   */
  private Object writeReplace() {
    return toByteString();
  }

  /**
   * Returns the index of the segment that holds the byte at pos.
   */
  private int segmentIndex(int pos) {
    // End offsets are exclusive, so the byte at pos lies in the first segment whose end offset is
    // at least pos + 1. With [5, 10]: pos 4 searches 5 and finds index 0; pos 5 searches 6, misses
    // with insertion point 1, and ~i gives segment 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i < 0 ? ~i : i;
  }

  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override
  public String hex() {
    return toByteString().hex();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      if (that.size() == size()
          && rangeEquals(0, that, 0, size())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = this.hashCode;
    // Zero means not yet computed; the result is cached in the inherited field.
    if (result != 0) return result;

    result = 1;
    int segmentCount = segments.length;
    for (int s = 0, segmentOffsetStart = 0; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int segmentSize = directory[s] - segmentOffsetStart;

      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        // Same 31-based formula starting at 1 as Arrays.hashCode over the flattened bytes,
        // computed segment by segment.
        result = (result * 31) + segment[i];
      }
      segmentOffsetStart += segmentSize;
    }
    this.hashCode = result;
    return result;
  }

  @Override
  public byte getByte(int pos) {
    ByteUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    // Example with [5, 10, 2, 0]: pos 7 falls in segment 1, whose logical start is 5, so the byte
    // is segments[1][7 - 5 + 0], that is segments[1][2].
    return segments[segment][(pos - segmentOffset) + segmentPos];
  }

  @Override
  public String utf8() {
    return toByteString().utf8();
  }

  @Override
  public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    // A range outside this string returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) return false;

    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      // Bytes left in segment s from offset, which is directory[s] - offset, capped by what
      // remains, so each step compares one contiguous slice.
      int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);
      int segmentPos = directory[segments.length + s];
      if (!other.arrayRangeEquals(otherOffset, segments[s], offset - segmentOffset + segmentPos, stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override
  public boolean arrayRangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);
      int segmentPos = directory[segments.length + s];
      if (!ByteUtil.arrayRangeEquals(this.segments[s], offset - segmentOffset + segmentPos, other, otherOffset, stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override
  public int size() {
    return directory[segments.length - 1];
  }

  @Override
  public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override
  public String toString() {
    return toByteString().toString();
  }

  @Override
  public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override
  public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentCount = segments.length;
    for (int s = 0, segmentOffsetStart = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int segmentOffsetEnd = directory[s];
      int segmentSize = segmentOffsetEnd - segmentOffsetStart;
      System.arraycopy(segments[s], segmentPos, result, segmentOffsetStart, segmentSize);
      segmentOffsetStart = segmentOffsetEnd;
    }
    return result;
  }

  @Override
  public String base64() {
    return toByteString().base64();
  }

  @Override
  void write(Buffer buffer) {
    int segmentCount = segments.length;
    int segmentOffsetStart = 0;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int segmentOffsetEnd = directory[s];
      int segmentSize = segmentOffsetEnd - segmentOffsetStart;

      // Each new segment wraps the same array and range, so no bytes are copied.
      Segment segment = new Segment(segments[s], segmentPos, segmentPos + segmentSize, true, false);
      if (buffer.head == null) {
        segment.prev = segment;
        segment.next = segment;
        buffer.head = segment;
      } else {
        // Appends at the tail of the buffer's circular list, head.prev; an empty buffer instead
        // gets a one-element ring.
        buffer.head.prev.push(segment);
      }

      segmentOffsetStart = segmentOffsetEnd;
    }
    buffer.size += segmentOffsetStart;
  }
}
