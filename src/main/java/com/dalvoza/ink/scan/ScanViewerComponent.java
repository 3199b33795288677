/*
 * Injection entry point that fills a ScanViewerActivity's dependencies.
 */
package com.dalvoza.ink.scan;

public interface ScanViewerComponent {
  void injectScanViewerActivity(ScanViewerActivity scanViewerActivity);
}
