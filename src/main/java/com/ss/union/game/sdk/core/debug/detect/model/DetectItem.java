/*
 * Holds one detection item (key, name, status and error texts) parsed from the server's JSON.
 * toJson writes it back in the same shape. The constructor and parseJson are package-private, so
 * items are created and filled by DetectResult in this package. The status is stored as an enum
 * and serialised as its integer code.
 */
package com.ss.union.game.sdk.core.debug.detect.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectItem {

    private static final String KEY_JSON = "key";

    private static final String NAME_JSON = "name";

    private static final String SUCCESSFUL_JSON = "successful";

    private static final String ERRORS_JSON = "errors";

    public String key; // 检测项唯一标识

    public String name; // 检测项名称

    /**
     * Stays UN_DETECTION until parseJson sets it.
     */
    private DetectStatus status = DetectStatus.UN_DETECTION; // 检测状态：UN_DETECTION:0, PASS:1, FAIL:2

    /**
     * Left null unless the JSON had a non-empty errors array.
     */
    private List<String> errors; // 错误信息

    DetectItem() {
    }

    public DetectStatus getStatus() {
        return status;
    }

    void parseJson(String json) {
        try {
            // Fields are assigned one by one, so malformed JSON prints a stack trace and leaves
            // the remaining fields at their earlier values.
            JSONObject jsonObject = new JSONObject(json);
            key = jsonObject.optString(KEY_JSON);
            name = jsonObject.optString(NAME_JSON);
            // A missing "successful" reads as 0 and becomes UN_DETECTION, while 2 becomes FAIL.
            status = DetectStatus.fromCode(jsonObject.optInt(SUCCESSFUL_JSON));
            JSONArray array = jsonObject.optJSONArray(ERRORS_JSON);
            if (array != null && array.length() != 0) {
                errors = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    errors.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getErrors() {
        return errors;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt skips null values, so a null key or name is left out of the output.
            jsonObject.putOpt(KEY_JSON, key);
            jsonObject.putOpt(NAME_JSON, name);
            jsonObject.putOpt(SUCCESSFUL_JSON, getStatus().getCode());

            // 处理错误信息
            if (errors != null && !errors.isEmpty()) {
                JSONArray array = new JSONArray();
                for (String error : errors) {
                    array.put(error);
                }
                jsonObject.putOpt(ERRORS_JSON, array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public enum DetectStatus {

        UN_DETECTION(0), PASS(1), FAIL(2);

        final int code;

        DetectStatus(int code) {
            this.code = code;
        }

        /**
         * Any code other than 1 or 2, such as 0, 3 or -1, maps to UN_DETECTION.
         */
        public static DetectStatus fromCode(int code) {
            switch (code) {
                case 1:
                    return PASS;
                case 2:
                    return FAIL;
                default:
                    return UN_DETECTION;
            }
        }

        public int getCode() {
            return this.code;
        }
    }
}
