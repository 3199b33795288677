package com.dalvoza.core.data.user;

/**
 * Holds the signed-in user for readers outside DSApplication; DSApplication publishes its current
 * user here whenever it loads or changes it.
 */
public final class UserObject {

    public static final UserObject INSTANCE = new UserObject();

    private static volatile User user;

    private UserObject() {
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User currentUser) {
        user = currentUser;
    }
}
