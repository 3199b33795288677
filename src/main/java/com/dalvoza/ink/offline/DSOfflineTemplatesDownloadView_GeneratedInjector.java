package com.dalvoza.ink.offline;

/**
 * Contract for filling DSOfflineTemplatesDownloadView's dependency fields once it is created; the view component
 * implements it.
 */
public interface DSOfflineTemplatesDownloadView_GeneratedInjector {
  void injectDSOfflineTemplatesDownloadView(DSOfflineTemplatesDownloadView dSOfflineTemplatesDownloadView);
}
