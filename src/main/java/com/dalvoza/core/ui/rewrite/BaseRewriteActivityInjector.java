/*
 * Declares the one call through which Hilt_BaseRewriteActivity hands a BaseRewriteActivity to its
 * generated component for injection.
 */
package com.dalvoza.core.ui.rewrite;

public interface BaseRewriteActivityInjector {

  public void injectBaseRewriteActivity(BaseRewriteActivity activity);

}
