package com.dalvoza.ink;

import app.config3.DsConfig;
import app.config3.EventHandler;

import dagger.MembersInjector;

public final class ManageDocumentsContainerFragmentInjector implements MembersInjector<ManageDocumentsContainerFragment> {

  /**
   * Assigns the field directly; no null check, so a null argument is stored as is.
   */
  public static void injectPrimaryFabHelper(ManageDocumentsContainerFragment instance, DsConfig primaryFabHelper) {
    instance.primaryFabHelper = primaryFabHelper;
  }

  /**
   * Same direct assignment as above, for the secondary helper field.
   */
  public static void injectSecondaryFabHelper(ManageDocumentsContainerFragment instance, EventHandler secondaryFabHelper) {
    instance.secondaryFabHelper = secondaryFabHelper;
  }
}
