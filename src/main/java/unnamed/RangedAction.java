/*
 * Abstract action tied to a start and end index, applied to an ActionTarget by each subclass.
 */
package unnamed;

public abstract class RangedAction {
    public final int startIndex;
    public final int endIndex;

    public RangedAction(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public abstract void apply(ActionTarget target);
}
