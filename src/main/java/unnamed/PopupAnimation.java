/*
 * An enum with the single constant ScaleAlphaFromCenter, the only choice it offers.
 */
package unnamed;

/**
 * How a popup appears. Handed to the popup builders; the stand-in popup shows without animation.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter
}
