/*
 * Declares the single injection entry point that fills a DocumentPreviewFragment's members.
 */
package com.dalvoza.ink;

public interface DocumentPreviewComponent
{
    void injectDocumentPreviewFragment(DocumentPreviewFragment fragment);
}
