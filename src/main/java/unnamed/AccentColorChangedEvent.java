/*
 * Carries no data; the posted instance's type is the whole message.
 */
package unnamed;

public class AccentColorChangedEvent {
}
