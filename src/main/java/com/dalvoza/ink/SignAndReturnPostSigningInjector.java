/*
 * Declares the one method through which a component performs member injection on a
 * SignAndReturnPostSigningActivity.
 */
package com.dalvoza.ink;

public interface SignAndReturnPostSigningInjector {
  void injectSignAndReturnPostSigningActivity(SignAndReturnPostSigningActivity activity);

}
