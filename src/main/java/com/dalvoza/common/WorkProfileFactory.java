/*
 * Maps a work profile type to a manager: Android for Work gives a manager only on Lollipop or
 * later, while GOOD, like older devices, gives null.
 */
package com.dalvoza.common;

import android.os.Build;

public class WorkProfileFactory {

  public enum WorkProfileType {
    ANDROID_FOR_WORK,
    GOOD
  }

  public static WorkProfileManager buildWorkProfile(WorkProfileType workProfileType) {
    WorkProfileManager workProfileManager = null;

    switch(workProfileType) {
      case ANDROID_FOR_WORK:
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            workProfileManager = new AndroidForWorkProfileManager();
          break;

      case GOOD:
          break;
    }

    return workProfileManager;
  }
}
