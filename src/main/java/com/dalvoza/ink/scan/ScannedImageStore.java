/*
 * Keeps the process-wide list of scanned pages in one lazily created instance. getImages hands out
 * the internal list itself, so callers see and can change the same pages that addImage appends to
 * and clear empties.
 */
package com.dalvoza.ink.scan;

import java.util.ArrayList;
import java.util.List;

public class ScannedImageStore {
    private static ScannedImageStore instance;

    private List<ScannedImage> images;

    private ScannedImageStore() {
        this.images = new ArrayList<>();
    }

    public static ScannedImageStore getInstance() {
        if (instance == null) {
            instance = new ScannedImageStore();
        }

        return instance;
    }

    public void addImage(ScannedImage image) {
        this.images.add(image);
    }

    public void clear() {
        this.images.clear();
    }

    public List<ScannedImage> getImages() {
        return this.images;
    }
}
