/*
 * Base for expandable list adapters that inflate rows by layout name and reuse them with the
 * view-holder pattern. For a new row it inflates the subclass's named layout, builds a holder and
 * stores it in the view's tag. For a reused row it reads the holder back from the tag. In both
 * cases it then calls the subclass bind method with the holder and the positions. Subclasses
 * supply the group and child counts, layout names, holder factories and bind methods.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ss.union.game.sdk.common.util.ResUtils;

abstract class ExpandableListAdapterBase<G, C> extends BaseExpandableListAdapter {
    protected abstract G createGroupHolder(View view);

    /**
     * Resolves the id name through ResUtils on each call. The cast to T is unchecked, so a wrong
     * widget type shows up as a ClassCastException where the caller assigns the result.
     */
    protected <T extends View> T findView(View view, String idName) {
        return view.findViewById(ResUtils.getViewId(idName));
    }

    protected abstract String getGroupLayoutName();

    protected abstract void bindGroupView(G holder, View itemView, int groupPosition);

    protected abstract void bindChildView(C holder, View itemView, int groupPosition, int childPosition);

    /**
     * Returns the position itself as the child object. Because hasStableIds is false, ids do not
     * have to survive changes to the data.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    protected abstract C createChildHolder(View view);

    protected abstract String getChildLayoutName();

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object viewHolder = null;
        if (null == convertView) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the row, since the list adds it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtils.getLayoutId(this.getChildLayoutName()), parent, false);
            viewHolder = this.createChildHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = convertView.getTag();
        }
        // The unchecked cast holds as long as every child view handed back was built here, so its
        // tag is a C holder.
        this.bindChildView((C)viewHolder, convertView, groupPosition, childPosition);
        return convertView;
    }

    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Object viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtils.getLayoutId(this.getGroupLayoutName()), parent, false);
            viewHolder = this.createGroupHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = convertView.getTag();
        }
        this.bindGroupView((G)viewHolder, convertView, groupPosition);
        return convertView;
    }

    /**
     * False because ids are only positions, and positions shift when entries are added or removed.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
