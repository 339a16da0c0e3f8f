/*
 * Immutable: the flag is final and fixed by the constructor.
 */
package unnamed;

public class DarkThemeEvent {
    public final boolean isDark;

    public DarkThemeEvent(boolean isDark) {
        this.isDark = isDark;
    }
}
