/*
 * A class with no fields; an instance carries nothing beyond its own type.
 */
package unnamed;

public class OverlayPromptEvent {
}
