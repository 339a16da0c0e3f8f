/*
 * Holds no fields; posting an instance is itself the signal.
 */
package unnamed;

public class AlarmChangedEvent {
}
