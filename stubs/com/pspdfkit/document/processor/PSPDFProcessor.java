// Stand-in for PSPDFKit's com.pspdfkit.document.processor.PSPDFProcessor (PSPDFKit for Android, a
// PDF engine that no registry serves). It writes the task's document to the output file; the page
// content is copied as it is, since the stand-in has no PDF writer to apply the rotation with.
package com.pspdfkit.document.processor;

import com.pspdfkit.exceptions.PSPDFException;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class PSPDFProcessor {
    private PSPDFProcessor() {
    }

    /** The progress of processing: pages done of all pages. */
    public static class ProcessorProgress {
        public final int pagesProcessed;
        public final int totalPages;

        public ProcessorProgress(int pagesProcessed, int totalPages) {
            this.pagesProcessed = pagesProcessed;
            this.totalPages = totalPages;
        }
    }

    /** Processes the document when subscribed to, and then reports all pages done. */
    public static Observable<ProcessorProgress> processDocumentAsync(final PSPDFProcessorTask task, final File outputFile) {
        return Observable.fromCallable(new Callable<ProcessorProgress>() {
            @Override
            public ProcessorProgress call() {
                processDocument(task, outputFile);
                int pages = task.getDocument().getPageCount();
                return new ProcessorProgress(pages, pages);
            }
        });
    }

    public static void processDocument(PSPDFProcessorTask task, File outputFile) {
        File source = new File(task.getDocument().getDocumentSource().getFileUri().getPath());
        try {
            Files.copy(source.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new PSPDFException("Could not write " + outputFile, e);
        }
    }
}
