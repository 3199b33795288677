package com.dalvoza.common;

/**
 * Contract for filling DSApplication's dependency fields when it is created; the singleton
 * component implements it.
 */
public interface DSApplication_GeneratedInjector {
  void injectDSApplication(DSApplication dSApplication);
}
