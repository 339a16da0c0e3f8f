/*
 * Holds no state, so every instance signals exactly the same thing.
 */
package unnamed;

public class ThemeEvent {
}
