package com.dalvoza.core.ui.rewrite;

/**
 * Implemented by the object returned from generatedComponent(); called once per fragment.
 */
public interface WebViewFragmentInjector {

  public void injectWebViewFragment(WebViewFragment fragment);

}
