package app.bridge;

/**
 * The kinds of bridge call. A call's type is named by the text before its argument list; any other
 * name is None.
 */
public enum BridgeCallType {
    /**
     * None is the fallback for unknown names, so it is never matched by name in fromName.
     */
    None,
    /** Carries the tid pair, e.g. tid('key', 'value'). */
    Tid;

    public static BridgeCallType fromName(String call) {
        int open = call.indexOf('(');
        String name = (open == -1 ? call : call.substring(0, open)).trim();
        for (BridgeCallType type : values()) {
            // Matching ignores case and surrounding spaces, so " TID ('k', 'v')" gives Tid. The
            // name "none" still falls through to the None below.
            if (type != None && type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return None;
    }
}
