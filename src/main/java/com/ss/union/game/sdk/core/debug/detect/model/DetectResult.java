/*
 * Holds one detection run: its id, creation and finish timestamps, and the item list. parseJson
 * fills these from the "data" object of the reply and then reorders the items so FAIL comes first,
 * then PASS, then UN_DETECTION. The time-text getters accept timestamps in either seconds or
 * milliseconds and format them to minute precision.
 */
package com.ss.union.game.sdk.core.debug.detect.model;

import com.ss.union.game.sdk.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectResult {

    private static final String ID_KEY = "id";

    private static final String CREATED_AT_KEY = "created_at";

    private static final String FINISHED_AT_KEY = "finished_at";

    private static final String DETECT_ITEMS_KEY = "detect_items";

    public long id; // 检测任务ID

    private long createdAt; // 创建时间戳

    private long finishedAt; // 完成时间戳

    /**
     * Null when the reply had no items array or an empty one, and otherwise sorted by status.
     */
    public List<DetectItem> detectItems; // 检测项列表

    // 10位时间戳按秒处理，转为毫秒
    private long toMillis(long timestamp) {
        // The decision rests only on digit count. For example, 1234567890 (10 digits) becomes
        // 1234567890000 milliseconds, while a 13-digit value is used as is.
        if (("" + timestamp).length() == 10) {
            return timestamp * 1000;
        } else {
            return timestamp;
        }
    }

    /**
     * Items are grouped by status and keep their original relative order within each group.
     */
    private List<DetectItem> sortByStatus(List<DetectItem> detectItems) {
        List<DetectItem> sortedList = new ArrayList<>();
        List<DetectItem> failList = new ArrayList<>();
        List<DetectItem> passList = new ArrayList<>();
        List<DetectItem> unDetectionList = new ArrayList<>();

        for (DetectItem item : detectItems) {
            if (item.getStatus() == DetectItem.DetectStatus.FAIL) {
                failList.add(item);
            } else if (item.getStatus() == DetectItem.DetectStatus.PASS) {
                passList.add(item);
            } else {
                unDetectionList.add(item);
            }
        }

        sortedList.addAll(failList);
        sortedList.addAll(passList);
        sortedList.addAll(unDetectionList);

        return sortedList;
    }

    public String getCreatedTimeText() {
        // A missing created_at parses as 0, which is not 10 digits and so formats as the epoch
        // start.
        return TimeUtil.format(new Date(toMillis(createdAt)), "yyyy-MM-dd HH:mm");
    }

    public String getFinishedTimeText() {
        return TimeUtil.format(new Date(toMillis(finishedAt)), "yyyy-MM-dd HH:mm");
    }

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.optLong(ID_KEY);
            createdAt = jsonObject.optLong(CREATED_AT_KEY);
            finishedAt = jsonObject.optLong(FINISHED_AT_KEY);
            JSONArray array = jsonObject.optJSONArray(DETECT_ITEMS_KEY);
            if (array != null && array.length() != 0) {
                detectItems = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    DetectItem item = new DetectItem();
                    // optJSONObject returns null for an element that is not an object. The
                    // resulting exception ends the loop, and the catch below leaves detectItems
                    // partly filled and unsorted.
                    item.parseJson(array.optJSONObject(i).toString());
                    detectItems.add(item);
                }
            }
            if (detectItems != null) {
                // Sorting happens only after all items are parsed, so readers of detectItems see
                // failed items first.
                detectItems = sortByStatus(detectItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
