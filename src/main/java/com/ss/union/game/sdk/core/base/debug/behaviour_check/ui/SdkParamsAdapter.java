/*
 * Shows SDK parameters in an expandable list. Each group row shows a parameter's name and trimmed
 * value. Expanding it reveals one child row with the same trimmed value in a selectable text view,
 * so the text can be copied. The parameters are copied into the adapter's own list at construction
 * and never changed afterwards, so counts and positions stay fixed for the adapter's whole life.
 * Inflation and holder reuse come from ExpandableListAdapterBase.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import param.SdkParam;

import java.util.ArrayList;
import java.util.List;

public class SdkParamsAdapter extends ExpandableListAdapterBase<SdkParamsAdapter.ParamKeyValueHolder, SdkParamsAdapter.ParamValueHolder> {

    private List<SdkParam> params;

    /**
     * A null or empty argument leaves an empty list, so getGroupCount returns 0 instead of
     * failing. Copying the list means later changes to the caller's list do not reach this
     * adapter, though the SdkParam objects themselves are shared.
     */
    public SdkParamsAdapter(List<SdkParam> params) {
        this.params = new ArrayList<>();
        if (params != null && params.size() > 0) {
            this.params.addAll(params);
        }
    }

    protected ParamKeyValueHolder createGroupHolder(View view) {
        return this.newGroupHolder(view);
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_sdk_params_list_item";
    }

    @Override
    protected void bindGroupView(ParamKeyValueHolder viewHolder, View convertView, int groupPosition) {

        SdkParam param = this.params.get(groupPosition);
        viewHolder.keyView.setText(param.name);
        // Trimming here and in bindChildView keeps both rows showing the same text when a value
        // has leading or trailing whitespace.
        viewHolder.valueView.setText(param.getValue().trim());

    }

    @Override
    protected void bindChildView(ParamValueHolder viewHolder, View convertView, int groupPosition, int childPosition) {
        SdkParam param = this.params.get(groupPosition);
        viewHolder.valueView.setText(param.getValue().trim());
    }

    @Override
    protected ParamValueHolder createChildHolder(View view) {
        return this.newChildHolder(view);
    }

    @Override
    protected String getChildLayoutName() {
        return "lg_bc_sdk_params_sub_item";
    }

    public Object getChild(int groupPosition, int childPosition) {
        return super.getChild(groupPosition, childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return super.getChildId(groupPosition, childPosition);
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /**
     * Every parameter has exactly one child, whatever its value.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return super.getGroup(groupPosition);
    }

    public int getGroupCount() {
        return this.params.size();
    }

    public long getGroupId(int groupPosition) {
        return super.getGroupId(groupPosition);
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return super.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return super.isChildSelectable(groupPosition, childPosition);
    }


    protected ParamKeyValueHolder newGroupHolder(View convertView) {
        return new ParamKeyValueHolder(convertView);
    }

    protected ParamValueHolder newChildHolder(View convertView) {
        return new ParamValueHolder(convertView);
    }

    class ParamKeyValueHolder {

        TextView keyView;
        TextView valueView;

        /**
         * Both holders look up the same id name, each inside its own inflated layout.
         */
        ParamKeyValueHolder(View convertView) {
            this.keyView = SdkParamsAdapter.this.findView(convertView, "lg_bg_sdk_param_key");
            this.valueView = SdkParamsAdapter.this.findView(convertView, "lg_bg_sdk_param_value");
        }
    }

    class ParamValueHolder {

        TextView valueView;

        ParamValueHolder(View convertView) {
            this.valueView = SdkParamsAdapter.this.findView(convertView, "lg_bg_sdk_param_value");
            // This is set once when the holder is created, and it stays in effect when the view is
            // reused for another parameter.
            this.valueView.setTextIsSelectable(true);
        }
    }

}
