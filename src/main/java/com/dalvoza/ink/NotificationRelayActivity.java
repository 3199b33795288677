package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;

import com.dalvoza.common.DSActivity;
import com.dalvoza.ink.worker.DSNotificationWorker;

/**
 * Relay activity that forwards the wrapped intent to the notification worker.
 */
public class NotificationRelayActivity extends DSActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The re-login check runs only on first creation, not after recreation.
    if (savedInstanceState == null) {
      checkAndDisplayReLoginScreen();
    }
  }

  @Override
  public int getRequestCodeForBiometric() {
    return 6;
  }

  @Override
  public void continueWithoutBiometrics() {
    // The intent carried in EXTRA_INTENT is forwarded unchanged to the notification worker.
    Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
    DSNotificationWorker.enqueueIntent(intent);
    // The relay only routes: once the worker has the tap, it closes.
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    setVisible(true);
  }


}
