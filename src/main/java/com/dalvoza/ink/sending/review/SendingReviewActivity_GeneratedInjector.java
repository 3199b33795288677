package com.dalvoza.ink.sending.review;

/**
 * Contract for filling SendingReviewActivity's dependency fields once it is attached; the activity component
 * implements it.
 */
public interface SendingReviewActivity_GeneratedInjector {
  void injectSendingReviewActivity(SendingReviewActivity sendingReviewActivity);
}
