/*
 * Abstract base that stores the work profile type a manager was built for; the type starts as the
 * constructor argument and can be changed through the setter.
 */
package com.dalvoza.common;

public abstract class WorkProfileManager {

  private WorkProfileFactory.WorkProfileType workProfileType = null;

  public WorkProfileManager(WorkProfileFactory.WorkProfileType workProfileType) {
      this.workProfileType = workProfileType;
  }

  public WorkProfileFactory.WorkProfileType getWorkProfileType() {
      return workProfileType;
  }

  public void setWorkProfileType(WorkProfileFactory.WorkProfileType workProfileType) {
      this.workProfileType = workProfileType;
  }
}
