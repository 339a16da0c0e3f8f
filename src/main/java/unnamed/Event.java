/*
 * An abstract value type with an abstract builder; a subclass supplies the storage and build().
 * The builder's setters return the builder for chaining. Auto metadata is protected on both sides,
 * so only subclasses and this package read or set it, unlike the other, public accessors.
 */
package unnamed;

import java.util.Map;

/** An event to send: transport name, optional code, encoded payload, times and auto metadata. */
public abstract class Event {
  public abstract String getTransportName();

  public abstract Integer getCode();

  public abstract EncodedPayload getEncodedPayload();

  public abstract long getEventMillis();

  public abstract long getUptimeMillis();

  protected abstract Map<String, String> getAutoMetadata();

  /** Builds an {@link Event}. */
  public abstract static class EventBuilder {
    public abstract EventBuilder setUptimeMillis(long uptimeMillis);

    public abstract EventBuilder setTransportName(String transportName);

    public abstract EventBuilder setEventMillis(long eventMillis);

    public abstract EventBuilder setEncodedPayload(EncodedPayload encodedPayload);

    public abstract EventBuilder setCode(Integer code);

    protected abstract EventBuilder setAutoMetadata(Map<String, String> autoMetadata);

    protected abstract Map<String, String> getAutoMetadata();

    public abstract Event build();
  }
}
