/*
 * Component contract with one method that injects dependencies into a TemplateReviewFragment.
 */
package com.dalvoza.ink;

public interface TemplateReviewFragmentComponent {

  void injectTemplateReviewFragment(TemplateReviewFragment fragment);
}
