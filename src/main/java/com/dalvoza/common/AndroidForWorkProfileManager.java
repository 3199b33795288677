/*
 * Work profile manager that always hands the ANDROID_FOR_WORK type to its base class.
 */
package com.dalvoza.common;

public class AndroidForWorkProfileManager extends WorkProfileManager {
    public AndroidForWorkProfileManager() {
        super(WorkProfileFactory.WorkProfileType.ANDROID_FOR_WORK);
    }
}
