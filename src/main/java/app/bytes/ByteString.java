/*
 * Offers read-only views of one byte array: text forms (UTF-8, Base64, lowercase hex), slicing,
 * ASCII lowercasing and content comparison. write lends the same array to a Buffer as one segment.
 */
package app.bytes;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public class ByteString implements Serializable {
  private static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  final byte[] data;
  /**
   * Cached content hash; zero until first computed.
   */
  transient int hashCode;

  /**
   * The array is kept, not copied, so callers in this package must not change it afterwards.
   */
  ByteString(byte[] data) {
    this.data = data;
  }

  public String utf8() {
    return new String(data, StandardCharsets.UTF_8);
  }

  public String base64() {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      // The mask drops sign extension: byte 0xA7 shifts to -6, -6 & 0xf is 10 giving 'a', and the
      // low nibble 7 gives '7'.
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  /**
   * This string with A-Z replaced by a-z; this same object when it has none.
   */
  public ByteString toAsciiLowercase() {
    for (int i = 0; i < data.length; i++) {
      byte c = data[i];
      if (c < 'A' || c > 'Z') continue;
      // The copy is made only at the first uppercase byte i, and lowering resumes there; for
      // "aBc", i is 1 and 'B' (66) becomes 98, 'b'.
      byte[] lowercase = data.clone();
      for (int j = i; j < lowercase.length; j++) {
        byte d = lowercase[j];
        if (d >= 'A' && d <= 'Z') lowercase[j] = (byte) (d - ('A' - 'a'));
      }
      return new ByteString(lowercase);
    }
    return this;
  }

  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
    if (endIndex > data.length) throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
    if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
    // The full range returns this object, and any other empty range gives a new empty ByteString.
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /**
   * Appends these bytes to buffer as one shared segment, without copying them.
   */
  void write(Buffer buffer) {
    // owner false keeps the buffer from appending into the array that this object still holds.
    Segment segment = new Segment(data, 0, data.length, true, false);
    if (buffer.head == null) {
      // A lone segment links to itself, which closes the circle.
      segment.prev = segment;
      segment.next = segment;
      buffer.head = segment;
    } else {
      // head.prev is the tail, so the segment is appended last.
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    return other.arrayRangeEquals(otherOffset, this.data, offset, byteCount);
  }

  public boolean arrayRangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Testing offset against length minus byteCount keeps offset plus byteCount from overflowing.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && ByteUtil.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, this, 0, data.length);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A hash of 0 is recomputed on every call, and because the field is transient the cache
    // restarts at 0 after deserialization.
    return result != 0 ? result : (hashCode = Arrays.hashCode(data));
  }

  @Override
  public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
