package param;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One named value of the integration-check panel (an SDK or a game parameter). Two params are
 * equal when their names are, so a registry finds the stored entry of a name with contains.
 */
public class SdkParam {
    /**
     * Only name counts for equals and hashCode, so value may change while the param sits in a set
     * or map.
     */
    public final String name;
    private String value;

    public SdkParam(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changing the value leaves equality and the hash untouched.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkParam && name.equals(((SdkParam) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The params in order, each as {"name": ..., "value": ...}, for the log export.
     */
    public static JSONArray toJsonArray(List<SdkParam> params) {
        JSONArray array = new JSONArray();
        for (SdkParam param : params) {
            JSONObject item = new JSONObject();
            try {
                item.put("name", param.name);
                // A null value leaves the "value" key out, since JSONObject.put with null removes
                // the key.
                item.put("value", param.value);
            } catch (Exception ignored) {
            }
            // The item is added even if a put failed, so the array keeps one entry per param, in
            // order.
            array.put(item);
        }
        return array;
    }
}
