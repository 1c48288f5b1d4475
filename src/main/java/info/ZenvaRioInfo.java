package info;

import org.json.JSONObject;

/**
 * Anti-addiction state of a device or account, as the anti-addiction endpoint answers it.
 */
public class ZenvaRioInfo {
    public String id = "";
    /** Remaining play time today, in minutes. */
    public int remainTime = 0;
    public boolean isHoliday = false;
    public boolean isInMinorLimit = false;
    /** Server time, in seconds. */
    public long serverTime = 0;

    /**
     * Reads the reply body {"data":{"remain_time","is_holiday","is_in_minor_limit"}}.
     */
    public void parse(JSONObject body, long serverTimestamp, String id) {
        this.id = id == null ? "" : id;
        this.serverTime = serverTimestamp;
        // A null body or a missing data object leaves the three fields untouched, but id and
        // serverTime are still set.
        JSONObject data = body == null ? null : body.optJSONObject("data");
        if (data != null) {
            // Missing keys keep their current values, so a second parse overwrites only what the
            // reply contains.
            remainTime = data.optInt("remain_time", remainTime);
            isHoliday = data.optBoolean("is_holiday", isHoliday);
            isInMinorLimit = data.optBoolean("is_in_minor_limit", isInMinorLimit);
        }
    }
}
