/*
 * Backs an expandable list of behaviour-check log entries. Each group row is one CheckMessage and
 * shows its module icon, module description and formatted time. The optional single child row
 * shows the error trace, a level-coloured label and the reason. The adapter keeps its own list,
 * filled once from the logger at construction and then changed only through addLog, removeLog and
 * clearLogs, each of which calls notifyDataSetChanged so the list redraws. Row inflation and
 * holder reuse come from ExpandableListAdapterBase, which calls the create and bind methods here.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.britevel.CheckMessage;
import app.britevel.CheckModule;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.TimeUtil;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLoggers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BehaviourLogAdapter extends ExpandableListAdapterBase<BehaviourLogAdapter.LogItemHolder, BehaviourLogAdapter.LogDetailHolder> {
  /**
   * A group index is the index in this list, so a position captured during binding can go stale
   * once entries are added or removed.
   */
  List<CheckMessage> logs;

  public BehaviourLogAdapter() {
    this.logs = new ArrayList<>();
    // Copies the logger's entries as they are at this moment; an entry logged later shows up here
    // only if it is passed to addLog.
    this.logs.addAll(BehaviourLoggers.getLogger().getLogsWithInfo());
  }

  protected BehaviourLogAdapter.LogItemHolder createGroupHolder(View view) {
    return this.newGroupHolder(view);
  }

  protected BehaviourLogAdapter.LogDetailHolder createChildHolder(View view) {
    return this.newChildHolder(view);
  }

  protected void bindGroupView(LogItemHolder viewHolder, View convertView, int groupPosition) {
    CheckMessage log = this.logs.get(groupPosition);

    viewHolder.moduleNameView.setText("业务模块：" + log.module.description);
    viewHolder.errorTimeView.setText(TimeUtil.formatTime(log.timestamp));

    // Modules other than INIT, NO_ACCOUNT_PAY and AD fall back to the init icon, the same one INIT
    // uses.
    if (CheckModule.INIT.equals(log.module)) {
      viewHolder.moduleIconView.setImageResource(ResUtils.getDrawableId("lg_bc_init"));
    } else if (CheckModule.NO_ACCOUNT_PAY.equals(log.module)) {
      viewHolder.moduleIconView.setImageResource(ResUtils.getDrawableId("lg_bc_pay"));
    } else if (CheckModule.AD.equals(log.module)) {
      viewHolder.moduleIconView.setImageResource(ResUtils.getDrawableId("lg_bc_ad"));
    } else {
      viewHolder.moduleIconView.setImageResource(ResUtils.getDrawableId("lg_bc_init"));
    }

  }

  protected void bindChildView(LogDetailHolder viewHolder, View convertView, int groupPosition, int childPosition) {
    // Only the group index matters here: getChildrenCount reports at most one child, so
    // childPosition is always 0.
    final int position = groupPosition;
    final CheckMessage log = this.logs.get(position);
    // The listener is set again on every bind because convertView is reused across groups. The
    // size check in onClick covers the list having shrunk through removeLog or clearLogs since
    // this row was bound.
    convertView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (logs != null && logs.size() > position) {
          BCLogDetailFragment.show(logs.get(position).error, logs.get(position).id,log.level);
        }
      }
    });

    // log.error is non-null here because getChildrenCount gives no child for a null error, so no
    // child row is bound for such a log. The else branch must set VISIBLE again, since a reused
    // row may have been hidden for an earlier log.
    SpannableStringBuilder traces = log.error.getHighlightedMessage();
    if (traces == null) {
      viewHolder.traceView.setVisibility(View.GONE);
    } else {
      viewHolder.traceView.setVisibility(View.VISIBLE);
      viewHolder.traceView.setText(traces);
    }
    // Only WARNING gets the yellow warning style; every other level is drawn as an error in red.
    // Both branches set the icon, tint, text and colour, so a reused row keeps no style from its
    // previous log.
    if (log.level == CheckMessage.MessageLevel.WARNING) {
      viewHolder.errorIconView.setImageResource(ResUtils.getDrawableId("lg_automatic_detection_warning"));
      viewHolder.errorIconView.setColorFilter(Color.YELLOW);
      viewHolder.errorLabelView.setText("警告：" + log.error.type.label + " - 警告" + log.error.code);
      viewHolder.errorLabelView.setTextColor(Color.YELLOW);
    } else {
      viewHolder.errorIconView.setImageResource(ResUtils.getDrawableId("lg_automatic_detection_fail"));
      viewHolder.errorIconView.setColorFilter(Color.RED);
      viewHolder.errorLabelView.setText("报错：" + log.error.type.label + " - 错误" + log.error.code);
      viewHolder.errorLabelView.setTextColor(Color.RED);
    }
    viewHolder.errorDetailView.setText("原因：" + log.error.detail);


  }

  // 返回自定义的日志item layout
  protected String getGroupLayoutName() {
    return "lg_bc_log_list_item";
  }

  protected String getChildLayoutName() {
    return "lg_bc_log_list_sub_item";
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

  public int getChildrenCount(int groupPosition) {
    // A log without an error has zero children, so its group cannot expand, and bindChildView
    // relies on this when it reads log.error.
    if (this.logs.get(groupPosition).error == null) {
      return 0;
    }
    return 1;
  }

  public Object getGroup(int groupPosition) {
    return super.getGroup(groupPosition);
  }

  public int getGroupCount() {
    return this.logs.size();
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

  /**
   * Appends to the end, so the new entry becomes the last group.
   */
  public void addLog(CheckMessage log) {
    this.logs.add(log);
    this.notifyDataSetChanged();
  }

  public void removeLog(String logId) {
    // Returns without notifying when the id is empty or the list has no entries.
    if (TextUtils.isEmpty(logId) || this.logs == null || this.logs.size() <= 0) {
      return;
    }
    // 遍历集合
    Iterator<CheckMessage> iterator = this.logs.iterator();
    // Removes only the first entry whose id matches and then stops, so later duplicates stay. The
    // list is still notified when nothing matched.
    while (iterator.hasNext()) {
      CheckMessage log = iterator.next();
      if (!logId.equals(log.id)) {
        continue;
      }
      iterator.remove();
      break;
    }
    this.notifyDataSetChanged();
  }

  public void clearLogs() {
    this.logs.clear();
    this.notifyDataSetChanged();
  }

  protected LogItemHolder newGroupHolder(View convertView) {
    return new LogItemHolder(convertView);
  }

  protected LogDetailHolder newChildHolder(View convertView) {
    return new LogDetailHolder(convertView);
  }

  /**
   * Holder for a group row; the base class creates it once per inflated view and keeps it in the
   * view's tag.
   */
  class LogItemHolder {
    ImageView moduleIconView;
    TextView moduleNameView;
    TextView errorTimeView;

    public LogItemHolder(View convertView) {
      this.moduleIconView = BehaviourLogAdapter.this.findView(convertView, "lg_bc_module_type_iv");
      this.moduleNameView = BehaviourLogAdapter.this.findView(convertView, "lg_bg_log_item_module");
      this.errorTimeView = BehaviourLogAdapter.this.findView(convertView, "lg_bc_error_time");
    }
  }

  /**
   * Holder for a child row, whose views are looked up once per inflated view.
   */
  class LogDetailHolder {
    TextView traceView;
    TextView errorDetailView;
    TextView errorLabelView;
    ImageView errorIconView;
    TextView warningNumberView;

    public LogDetailHolder(View convertView) {
      this.traceView = BehaviourLogAdapter.this.findView(convertView, "lg_bg_log_item_trace");
      this.errorDetailView = BehaviourLogAdapter.this.findView(convertView, "lg_bg_log_item_error_detail");
      this.errorLabelView = BehaviourLogAdapter.this.findView(convertView, "lg_bc_error_label");
      this.errorIconView = BehaviourLogAdapter.this.findView(convertView, "lg_bc_error_iv");
      this.warningNumberView = BehaviourLogAdapter.this.findView(convertView, "lg_bc_warning_number");
    }
  }
}
