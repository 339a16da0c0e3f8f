/*
 * A single callback that receives the picked entry's position and its shown text.
 */
package unnamed;

/**
 * Receives the item picked in a list popup built by {@link MenuBuilder.Builder#create}.
 */
public interface OnSelectListener {
    void handleAction(int position, String text);
}
