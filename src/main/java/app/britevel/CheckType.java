/*
 * Enumerates check categories, each with a key used for rule lookup and JSON plus a display label.
 */
package app.britevel;

public enum CheckType {


    BEHAVIOR("behavior", "行为检测"),
    PARAM("param",  "参数检测"),
    API("api", "接口检测"),
    CONFIGURATION("configuration", "工程配置检测"),
    MODULE("module","模块检测");

    public String key;
    public String label;

    CheckType(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
