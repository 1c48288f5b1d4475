/*
 * Adds to an expandable widget an id hint for the component it expands into.
 */
package ui.expand;

import androidx.annotation.IdRes;

public interface ExpandableComponent extends ExpandableWidget {

    @IdRes
    int getExpandedComponentIdHint();

    void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);

}
