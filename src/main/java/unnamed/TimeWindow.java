package unnamed;

/** A time window given by a start and an end timestamp. */
public final class TimeWindow {
    private final long startMillis;
    private final long endMillis;

    static {
        // The built instance is discarded; the only effect is running TimeWindowBuilder
        // construction when this class initializes.
        new TimeWindowBuilder().build();
    }

    TimeWindow(
            long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /** Creates a builder for a {@link TimeWindow}. */
    public static TimeWindowBuilder newBuilder() {
        return new TimeWindowBuilder();
    }

    /**
     * The start of the time window.
     */
    @FieldTag(tag = 1)
    public long getStartMillis() {
        return startMillis;
    }

    /**
     * The end of the time window.
     */
    @FieldTag(tag = 2)
    public long getEndMillis() {
        return endMillis;
    }

    /** A builder of {@link TimeWindow}. */
    public static final class TimeWindowBuilder {
        /**
         * Unset fields stay 0, and build never checks that startMillis is at most endMillis.
         */
        private long startMillis = 0L;
        private long endMillis = 0L;

        TimeWindowBuilder() {
        }

        /**
         * Set the startMillis.
         */
        public TimeWindowBuilder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        /**
         * Set the endMillis.
         */
        public TimeWindowBuilder setEndMillis(long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        /** Creates TimeWindow from builder fields. */
        public TimeWindow build() {
            return new TimeWindow(startMillis, endMillis);
        }
    }
}
