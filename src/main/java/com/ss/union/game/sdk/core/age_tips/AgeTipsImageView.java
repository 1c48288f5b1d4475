/*
 * Shows an age-rating badge image that matches the level held by AgeTipsManager, and reports
 * request, show and click events through AgeTipsStats. refresh does all the work: it picks the
 * drawable, sets visibility, optionally reports a show event, and installs the internal click
 * handler. Outside listeners are stored instead of attached, and the internal handler calls them
 * before reporting the click. A listener set before or after refresh is honoured, because the
 * field is read at click time.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class AgeTipsImageView extends ImageView {


    /**
     * Caller's listener, invoked from the internal handler that refresh installs.
     */
    private View.OnClickListener clickListener;

    public AgeTipsImageView(Context context) {
        this(context, null);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * statMode turns show and click reporting on only when it equals StatMode.STATS_ON; any other
     * value still shows the badge.
     */
    public void refresh(Context context, int statMode) {
        final AgeTipsManager ageTipsManager = AgeTipsManager.getInstance(context);
        if (!ageTipsManager.isAgeTipsEnabled()) {
            // When tips are disabled, nothing changes: the current visibility is kept and no click
            // handler is installed.
            return;
        }
        // The request event is sent on every enabled refresh, whatever statMode is.
        AgeTipsStats.reportRequest(ConfigManager.AppInfoConfig.getAppName());
        switch (ageTipsManager.ageLevel) {
            case AgeTipsManager.AgeLevel.AGE_8:
                setVisibility(View.VISIBLE);
                // For example, level 12 selects "lg_age_12_tips" and, with STATS_ON, reports
                // "twelve_show".
                setImageResource(ResUtils.getDrawableId("lg_age_8_tips"));
                break;
            case AgeTipsManager.AgeLevel.AGE_12:
                setVisibility(View.VISIBLE);
                setImageResource(ResUtils.getDrawableId("lg_age_12_tips"));
                break;
            case AgeTipsManager.AgeLevel.AGE_16:
                setVisibility(View.VISIBLE);
                setImageResource(ResUtils.getDrawableId("lg_age_16_tips"));
                break;

            default:
                setVisibility(View.GONE);
        }
        // 角标显示时进行统计
        if (statMode == AgeTipsImageView.StatMode.STATS_ON) {
            switch (ageTipsManager.ageLevel) {
                case AgeTipsManager.AgeLevel.AGE_8:
                    AgeTipsStats.reportShow("eight_show");
                    break;
                case AgeTipsManager.AgeLevel.AGE_12:
                    AgeTipsStats.reportShow("twelve_show");
                    break;
                case AgeTipsManager.AgeLevel.AGE_16:
                    AgeTipsStats.reportShow("sixteen_show");
                    break;
                default:
                    break;
            }
        }
        // Each refresh replaces the previous internal handler; the captured statMode and manager
        // decide what the click reports.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                if (statMode == AgeTipsImageView.StatMode.STATS_ON) {
                    switch (ageTipsManager.ageLevel) {
                        case AgeTipsManager.AgeLevel.AGE_8:
                            AgeTipsStats.reportClick("eight_click");
                            break;
                        case AgeTipsManager.AgeLevel.AGE_12:
                            AgeTipsStats.reportClick("twelve_click");
                            break;
                        case AgeTipsManager.AgeLevel.AGE_16:
                            AgeTipsStats.reportClick("sixteen_click");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only stored; the view's real listener is the internal one set in refresh.
        this.clickListener = l;
    }

    /**
     * Only STATS_ON is defined; callers pass other ints to turn reporting off.
     */
    public interface StatMode {
        int STATS_ON = 2;
    }
}
