/*
 * Builds timestamped check-panel entries through static factories and serializes them, with any
 * nested error's own JSON, into org.json objects. Error-based entries take their module from the
 * error and derive their id from its code and resolved detail, while text entries use the message.
 */
package app.britevel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A log entry for the check panel, either free text or wrapping a BriteVelError.
 */
public class CheckMessage {

    public final CheckModule module;
    public final BriteVelError error;

    public final MessageLevel level;
    public final String msg;
    /**
     * Concatenation without separator: module description plus msg for text entries, or plus error
     * code and resolved detail for error entries, so equal inputs give equal ids.
     */
    public final String id;
    /**
     * Milliseconds since the epoch, taken at construction.
     */
    public final long timestamp;

    public enum MessageLevel {
        NORMAL,
        GUIDE,
        ERROR,
        WARNING
    }

    private CheckMessage(CheckModule module, MessageLevel level, String message, BriteVelError error) {
        this.module = module;
        this.level = level;
        this.msg = message;
        this.error = error;
        this.timestamp = System.currentTimeMillis();

        if (error == null) {
            this.id = module.description + msg;
        } else {
            this.id = module.description + error.code + error.detail;
        }
    }

    /**
     * Passes through the null that BriteVelError.create returns when checking is switched off, so
     * callers must handle a null entry.
     */
    public static CheckMessage warning(BriteVelError error) {
        if (error == null){
            return null;
        }
        return new CheckMessage(error.module, MessageLevel.WARNING, "", error);
    }


    public static CheckMessage error(BriteVelError error) {
        if (error == null){
            return null;
        }
        return new CheckMessage(error.module, MessageLevel.ERROR, "", error);
    }

    public static CheckMessage guide(CheckModule module, String message) {
        return new CheckMessage(module, MessageLevel.GUIDE, message, null);
    }

    public static CheckMessage normal(CheckModule module, String message) {
        return new CheckMessage(module, MessageLevel.NORMAL, message, null);
    }

    /**
     * An exception from any entry, or a null list, stops the loop and returns the entries added so
     * far, possibly none.
     */
    public static JSONArray toJsonArray(List<CheckMessage> messages) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (CheckMessage message : messages) {
                jsonArray.put(message.toJson());
            }
        } catch (Throwable e) {
        }
        return jsonArray;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("module", module.description);
            json.put("level", level);
            json.put("msg", msg);
            // Text entries carry no err field.
            if (error != null) {
                json.put("err", error.toJson());
            }
            json.put("timestamp", timestamp);
        } catch (Throwable e) {
        }
        return json;
    }

}
