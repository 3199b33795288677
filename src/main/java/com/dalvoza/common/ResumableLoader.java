package com.dalvoza.common;

/**
 * Something that runs loaders by id: it reconnects to a loader of that id that is still running,
 * or starts it anew. The screens' fragments are one; their view models hand requests on to theirs.
 */
public interface ResumableLoader {
    void startOrResumeLoader(int id);
}
