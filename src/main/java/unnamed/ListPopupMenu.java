package unnamed;

/**
 * Event (despite its name): a snooze was cancelled from its notification.
 */
public class ListPopupMenu {
}
