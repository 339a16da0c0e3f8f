package unnamed;

/**
 * A snooze was cancelled from its notification.
 */
public class SnoozeCancelledEvent {
}
