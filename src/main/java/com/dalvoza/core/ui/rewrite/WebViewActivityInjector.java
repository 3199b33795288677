package com.dalvoza.core.ui.rewrite;

/**
 * Implemented by the object returned from generatedComponent(); called once per activity.
 */
public interface WebViewActivityInjector {

  public void injectWebViewActivity(WebViewActivity activity);

}
