/*
 * A marker with no data, so any one instance is interchangeable with any other.
 */
package unnamed;

public class RingtoneChangeEvent {
}
