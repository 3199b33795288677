package app.di.background;

import androidx.work.q_2;

import com.dalvoza.bridge.background.WorkRequestFactory;

import inject.BindingFactory;
import inject.ProvisionChecks;

public final class BackgroundSecondaryResultProvider implements BindingFactory {
  /**
   * Same as the primary provider, but through createSecondaryRequest; nothing is kept between
   * calls.
   */
  public static q_2.a_2 getSecondaryWorkResult(WorkRequestFactory workRequestFactory) {
    return ProvisionChecks.checkProvided(workRequestFactory.createSecondaryRequest());
  }
}
