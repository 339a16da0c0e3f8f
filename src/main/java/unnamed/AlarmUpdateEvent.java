/*
 * Field-free event type; receivers can react only to its arrival.
 */
package unnamed;

public class AlarmUpdateEvent {
}
