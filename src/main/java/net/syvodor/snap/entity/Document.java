/*
 * Holds the metadata of one document as a mutable bean that Android can pass between components
 * through a Parcel. Equality and hashing use only id, so two instances with the same id but
 * different names or OCR states are equal and collide in sets and maps. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order. CREATOR
 * relies on that matching order to rebuild instances.
 */
package net.syvodor.snap.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Document implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; Android looks up this static field by name to rebuild Document
     * objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel source) {
            return new Document(source);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    private String id;
    private String name;
    private long date;
    private int pagesCount;
    /**
     * A fresh Document reports -1 rather than 0 until setSize is called.
     */
    private long size = -1;
    private String thumbnailUri;
    /**
     * The OCR status starts as NOT_SCHEDULED and the type as UNKNOWN, while language stays null
     * until it is set.
     */
    private OcrStatus ocrStatus = OcrStatus.NOT_SCHEDULED;
    private Language language;
    private DocumentType documentType = DocumentType.UNKNOWN;
    private String ocrText;

    public Document() {
    }

    public long getDate() {
        return date;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public String getId() {
        return id;
    }

    public Language getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public OcrStatus getOcrStatus() {
        return ocrStatus;
    }

    public String getOcrText() {
        return ocrText;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOcrStatus(OcrStatus ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false before id is read.
        if (!(o instanceof Document)) return false;
        Document document = (Document) o;
        // Compares only ids, so id must be set on both objects before equals or hashCode is used.
        return id.equals(document.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // ocrText is left out, so this string shows the other nine fields only.
        return "Document{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", date=" + date +
                ", pagesCount=" + pagesCount +
                ", size=" + size +
                ", thumbnailUri='" + thumbnailUri + '\'' +
                ", ocrStatus=" + ocrStatus +
                ", language=" + language +
                ", documentType=" + documentType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, so adding or reordering
        // a field means changing both. Enums go through writeValue, which records their type so
        // readValue can restore them, and a null enum comes back as null.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.date);
        dest.writeInt(this.pagesCount);
        dest.writeLong(this.size);
        dest.writeString(this.thumbnailUri);
        dest.writeValue(this.ocrStatus);
        dest.writeValue(this.language);
        dest.writeValue(this.documentType);
        dest.writeString(this.ocrText);
    }

    /**
     * Reads in the same order writeToParcel wrote. The class loaders passed to readValue let the
     * Parcel resolve the enum classes.
     */
    protected Document(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.date = in.readLong();
        this.pagesCount = in.readInt();
        this.size = in.readLong();
        this.thumbnailUri = in.readString();
        this.ocrStatus = (OcrStatus) in.readValue(OcrStatus.class.getClassLoader());
        this.language = (Language) in.readValue(Language.class.getClassLoader());
        this.documentType = (DocumentType) in.readValue(DocumentType.class.getClassLoader());
        this.ocrText = in.readString();
    }
}
