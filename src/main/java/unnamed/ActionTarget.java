package unnamed;

/** What a {@link RangedAction} is applied to; only passed around. */
public interface ActionTarget {
}
