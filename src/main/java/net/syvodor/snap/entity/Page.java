/*
 * Describes one page of a capture: a stable id, a free-form Bundle of parameters, how the image is
 * optimized and rotated, a four-point crop polygon, the pixel sizes of its image variants, a
 * processed flag and a target page size. ImageType names the variants, each with the file name it
 * is stored under. Pages move between Android components through a Parcel, and writeToParcel and
 * the private Parcel constructor must agree on field order. Equality uses the id alone, so a page
 * keeps its identity while its other fields change.
 */
package net.syvodor.snap.entity;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import pagesize.PageSize;

public class Page implements Parcelable {

    public static final String FILTERED_FOLDER = "filtered";

    public enum ImageType {
        ORIGINAL("original"), PREVIEW("preview"), OPTIMIZED_PREVIEW("optimized_preview"),
        OPTIMIZED("optimized"), OVERLAY("overlay"), OVERLAY_TMP("overlay_tmp");

        private String fileName;

        ImageType(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    private final String id;
    private final Bundle parameters;
    private OptimizationType optimizationType = OptimizationType.NONE;
    private RotationType rotationType = RotationType.ROTATION_0;
    /**
     * The default polygon holds the four corners of the unit square in the order (0,0), (1,0),
     * (1,1), (0,1), going around the square.
     */
    private List<PointF> polygon = new ArrayList<PointF>() {{
        add(new PointF(0, 0));
        add(new PointF(1, 0));
        add(new PointF(1, 1));
        add(new PointF(0, 1));
    }};
    /**
     * Sizes are keyed by ImageType ordinal, so reordering the ImageType constants changes which
     * stored size each variant reads.
     */
    private SparseArray<Point> imageSizes = new SparseArray<>();
    private boolean processed = false;
    private PageSize pageSize = PageSize.FROM_IMAGE;

    public Page() {
        // A random UUID gives each new page its own id, which equals and hashCode then depend on.
        id = UUID.randomUUID().toString();
        parameters = new Bundle();
    }

    public Page(String id) {
        this.id = id;
        parameters = new Bundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeBundle(parameters);
        // -1 stands for null because ordinals start at 0. The reader maps -1 back to null and any
        // other value through values(), so an ordinal must mean the same constant on the writing
        // and reading sides.
        dest.writeInt(optimizationType == null ? -1 : optimizationType.ordinal());
        dest.writeInt(rotationType != null ? rotationType.ordinal() : -1);
        // The corners are written as typed Parcelables. The reader fills the list that the field
        // initializer has already created.
        dest.writeTypedList(polygon);
        dest.writeSparseArray(imageSizes);
        dest.writeInt(processed ? 1 : 0);
        dest.writeValue(pageSize);
    }

    public static Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    private Page(Parcel parcel) {
        id = parcel.readString();
        parameters = parcel.readBundle();
        int optimizationTypeValue = parcel.readInt();
        optimizationType = optimizationTypeValue == -1 ?
                null : OptimizationType.values()[optimizationTypeValue];
        int rotationTypeValue = parcel.readInt();
        rotationType = rotationTypeValue != -1 ? RotationType.values()[rotationTypeValue] : null;
        parcel.readTypedList(polygon, PointF.CREATOR);
        imageSizes = parcel.readSparseArray(SparseArray.class.getClassLoader());
        processed = parcel.readInt() != 0;
        pageSize = (PageSize) parcel.readValue(PageSize.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public OptimizationType getOptimizationType() {
        return optimizationType;
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    public List<PointF> getPolygon() {
        // Callers get an empty list instead of null.
        return polygon == null ? Collections.<PointF>emptyList() : polygon;
    }

    public void setPolygon(List<PointF> polygon) {
        // A null list, or one of any size other than four, is ignored and the current polygon is
        // kept. An accepted list is stored by reference, so later changes the caller makes to it
        // show through.
        if (polygon != null && polygon.size() == 4) {
            this.polygon = polygon;
        }
    }

    public void setImageSize(ImageType imageType, int w, int h) {
        // A second call for the same type replaces the earlier size.
        imageSizes.put(imageType.ordinal(), new Point(w, h));
    }

    public Point getImageSize(ImageType imageType) {
        // Returns null for a type whose size was never set.
        return imageSizes.get(imageType.ordinal());
    }

    /**
     * Returns the live Bundle, so callers change the page's parameters in place.
     */
    public Bundle getParameters() {
        return parameters;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public PageSize getPageSize() {
        return pageSize;
    }

    public void setPageSize(final PageSize pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Page)) return false;

        final Page other = (Page) o;
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public void setOptimizationType(OptimizationType optimizationType) {
        this.optimizationType = optimizationType;
    }

    public void setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
    }

}
