package app.di.background;

import androidx.work.q_2;

import com.dalvoza.bridge.background.WorkRequestFactory;

import inject.BindingFactory;
import inject.ProvisionChecks;

public final class BackgroundPrimaryResultProvider implements BindingFactory {
  /**
   * Each call asks the factory for a fresh primary request; this class keeps no state.
   */
  public static q_2.a_2 getPrimaryWorkResult(WorkRequestFactory workRequestFactory) {
    return ProvisionChecks.checkProvided(workRequestFactory.createPrimaryRequest());
  }
}
