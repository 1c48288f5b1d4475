package ui.expand;

/**
 * A widget that can be expanded and collapsed.
 */
public interface ExpandableWidget {

    /**
     * Whether the widget is currently expanded.
     */
    boolean isExpanded();

    /**
     * Returns true when the state changed.
     */
    boolean setExpanded(boolean expanded);
}
