/*
 * Adapter for the raw log list. Lines live in the adapter's own list, addLog appends one and
 * refreshes, and each group row shows one line in the item's value text view.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The raw log tab: each line the Logger wrote is one group row, with no children.
 */
public class LogsAdapter extends ExpandableListAdapterBase<TextView, TextView> {
    private List<String> lines = new ArrayList<>();

    public LogsAdapter(Collection<String> lines) {
        // Copies the given lines, so later changes to the caller's collection do not show here.
        this.lines.addAll(lines);
    }

    public void addLog(String line) {
        lines.add(line);
        // Tells the list to redraw so the new line shows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return lines.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children; the child methods below return null, reuse the group
        // layout or do nothing.
        return 0;
    }

    @Override
    protected TextView createGroupHolder(View view) {
        return findView(view, "lg_bg_sdk_param_value");
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_sdk_params_sub_item";
    }

    @Override
    protected void bindGroupView(TextView holder, View itemView, int groupPosition) {
        holder.setText(lines.get(groupPosition));
    }

    @Override
    protected TextView createChildHolder(View view) {
        return null;
    }

    @Override
    protected String getChildLayoutName() {
        return getGroupLayoutName();
    }

    @Override
    protected void bindChildView(TextView holder, View itemView, int groupPosition, int childPosition) {
    }
}
