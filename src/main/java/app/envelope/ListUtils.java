package app.envelope;

import java.util.List;

public class ListUtils {

    /**
     * Treats null the same as an empty list.
     */
    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    // True only for a list that exists and has elements
    public static boolean isNonEmpty(List<?> list) {
        return (list != null) && (!list.isEmpty());
    }
}
