/*
 * A value object compared by content. The constructor throws on either null and clones the array,
 * so later writes to the caller's array leave it unchanged. equals and hashCode both read the
 * encoding and the array contents, so two payloads with equal bytes and the same encoding match.
 */
package unnamed;

import java.util.Arrays;

/** Payload bytes with the name of their encoding; equal when both are equal. */
public final class EncodedPayload {
  private final String encoding;
  private final byte[] bytes;

  public EncodedPayload(String encoding, byte[] bytes) {
    if (encoding == null || bytes == null) {
      throw new NullPointerException("encoding and bytes must not be null");
    }
    this.encoding = encoding;
    this.bytes = bytes.clone();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof EncodedPayload)) {
      return false;
    }
    EncodedPayload that = (EncodedPayload) o;
    return encoding.equals(that.encoding) && Arrays.equals(bytes, that.bytes);
  }

  @Override
  public int hashCode() {
    return encoding.hashCode() * 1000003 ^ Arrays.hashCode(bytes);
  }
}
