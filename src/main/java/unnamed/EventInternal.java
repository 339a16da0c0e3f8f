/*
 * Holds one event as an immutable value and builds it through a nested builder that gathers fields
 * by setter calls and checks them in build(). Only the builder calls the private constructor, so
 * the non-null rules for transport name, payload and metadata come from the setters and build(),
 * while code may stay null. Equality and hashing cover all six fields, and equals compares with
 * any Event through its getters rather than only with this class.
 */
package unnamed;

import java.util.Map;

/** Immutable value implementation of {@link Event}, with its builder. */
final class EventInternal extends Event {
  private final String transportName;
  /**
   * The only field that may be null; equals, hashCode and toString each handle that case.
   */
  private final Integer code;
  private final EncodedPayload encodedPayload;
  private final long eventMillis;
  private final long uptimeMillis;
  private final Map<String, String> autoMetadata;

  private EventInternal(
      String transportName,
      Integer code,
      EncodedPayload encodedPayload,
      long eventMillis,
      long uptimeMillis,
      Map<String, String> autoMetadata) {
    this.transportName = transportName;
    this.code = code;
    this.encodedPayload = encodedPayload;
    this.eventMillis = eventMillis;
    this.uptimeMillis = uptimeMillis;
    this.autoMetadata = autoMetadata;
  }

  @Override
  public long getUptimeMillis() {
    return uptimeMillis;
  }

  @Override
  public String getTransportName() {
    return transportName;
  }

  @Override
  public long getEventMillis() {
    return eventMillis;
  }

  @Override
  public EncodedPayload getEncodedPayload() {
    return encodedPayload;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  protected Map<String, String> getAutoMetadata() {
    // Returns the stored map itself; neither this class nor the builder copies it.
    return autoMetadata;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event) {
      Event that = (Event) o;
      return this.transportName.equals(that.getTransportName())
          && (this.code == null
              ? that.getCode() == null
              : this.code.equals(that.getCode()))
          && this.encodedPayload.equals(that.getEncodedPayload())
          && this.eventMillis == that.getEventMillis()
          && this.uptimeMillis == that.getUptimeMillis()
          && this.autoMetadata.equals(that.getAutoMetadata());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in turn, multiplies by 1000003 and then XORs in that field's
    // hash, so field order changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transportName.hashCode();
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= encodedPayload.hashCode();
    h$ *= 1000003;
    // A long is folded by XORing its high half into its low half, and the compound assignment
    // keeps the low 32 bits, so eventMillis 0x100000002 contributes 1 ^ 2 = 3.
    h$ ^= (eventMillis >>> 32) ^ eventMillis;
    h$ *= 1000003;
    h$ ^= (uptimeMillis >>> 32) ^ uptimeMillis;
    h$ *= 1000003;
    h$ ^= autoMetadata.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "EventInternal{"
        + "transportName=" + transportName
        + ", code=" + code
        + ", encodedPayload=" + encodedPayload
        + ", eventMillis=" + eventMillis
        + ", uptimeMillis=" + uptimeMillis
        + ", autoMetadata=" + autoMetadata
        + "}";
  }

  static final class EventInternalBuilder extends Event.EventBuilder {
    private Map<String, String> autoMetadata;
    /**
     * Boxed so that null marks a time that was never set, which build() then reports as missing.
     */
    private Long uptimeMillis;
    private Long eventMillis;
    private EncodedPayload encodedPayload;
    private Integer code;
    private String transportName;

    @Override
    public Event.EventBuilder setUptimeMillis(long uptimeMillis) {
      this.uptimeMillis = uptimeMillis;
      return this;
    }

    @Override
    public Event.EventBuilder setTransportName(String transportName) {
      // A null required reference is rejected as soon as it is passed, not only at build();
      // setCode alone accepts null.
      if (transportName == null) {
        throw new NullPointerException("Null transportName");
      }
      this.transportName = transportName;
      return this;
    }

    @Override
    public Event.EventBuilder setEventMillis(long eventMillis) {
      this.eventMillis = eventMillis;
      return this;
    }

    @Override
    public Event.EventBuilder setEncodedPayload(EncodedPayload encodedPayload) {
      if (encodedPayload == null) {
        throw new NullPointerException("Null encodedPayload");
      }
      this.encodedPayload = encodedPayload;
      return this;
    }

    @Override
    public Event.EventBuilder setCode(Integer code) {
      this.code = code;
      return this;
    }

    @Override
    protected Event.EventBuilder setAutoMetadata(Map<String, String> autoMetadata) {
      if (autoMetadata == null) {
        throw new NullPointerException("Null autoMetadata");
      }
      this.autoMetadata = autoMetadata;
      return this;
    }

    @Override
    protected Map<String, String> getAutoMetadata() {
      // Throws rather than return null, so the metadata can be read only after it has been set.
      if (autoMetadata == null) {
        throw new IllegalStateException("Property \"autoMetadata\" has not been set");
      }
      return autoMetadata;
    }

    @Override
    public Event build() {
      // Collects every unset required field before throwing, so with eventMillis and autoMetadata
      // unset the message ends "Missing required properties: eventMillis autoMetadata"; code is
      // never checked.
      String missing = "";
      if (this.transportName == null) {
        missing += " transportName";
      }
      if (this.encodedPayload == null) {
        missing += " encodedPayload";
      }
      if (this.eventMillis == null) {
        missing += " eventMillis";
      }
      if (this.uptimeMillis == null) {
        missing += " uptimeMillis";
      }
      if (this.autoMetadata == null) {
        missing += " autoMetadata";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Long fields unbox here without error because the checks above have ruled out null.
      return new EventInternal(
          this.transportName,
          this.code,
          this.encodedPayload,
          this.eventMillis,
          this.uptimeMillis,
          this.autoMetadata);
    }
  }
}
