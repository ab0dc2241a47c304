package com.seldevel.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows selected in the package and pending lists, and the history statuses.
 */
public class AppSettings {
    public static final ArrayList<Map<String, String>> tempSelectedPackages = new ArrayList<>();
    public static final ArrayList<Map<String, String>> tempSelectedPending = new ArrayList<>();

    public static final String KEY_COMPLETE = "Complete";
    public static final String KEY_CANCEL = "Cancel";
    public static final String KEY_RESEND = "Resend";

    /**
     * The rows' "id" values joined by commas, as the server takes a selection.
     */
    public static String joinIds(List<Map<String, String>> rows) {
        StringBuilder ids = new StringBuilder();
        for (Map<String, String> row : rows) {
            ids.append(ids.length() > 0 ? "," : "").append(row.get("id"));
        }
        return ids.toString();
    }
}
