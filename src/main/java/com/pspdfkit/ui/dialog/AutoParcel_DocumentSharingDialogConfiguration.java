/*
 * Immutable value object that holds a sharing dialog's title, positive button text, current page,
 * page count and initial document name, with equality, hashing, a text form and a Parcel round
 * trip. The constructor rejects null strings, so every getter returns a non-null string.
 * Parcelling writes the five fields in a fixed order, and the private Parcel constructor reads
 * them back in that same order before passing them to the main constructor.
 */
package com.pspdfkit.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

final class AutoParcel_DocumentSharingDialogConfiguration extends DocumentSharingDialogConfiguration {
  /**
   * Passed to Parcel.readValue so that read values are resolved with this class's loader.
   */
  private static final ClassLoader CL = AutoParcel_DocumentSharingDialogConfiguration.class.getClassLoader();

  private final String dialogTitle;

  private final String positiveButtonText;

  private final int currentPage;

  private final int documentPages;

  private final String initialDocumentName;

  /**
   * Each of the three strings must be non-null, or a NullPointerException naming that field is
   * thrown; the two page numbers are stored as given.
   */
  AutoParcel_DocumentSharingDialogConfiguration(
      String dialogTitle,
      String positiveButtonText,
      int currentPage,
      int documentPages,
      String initialDocumentName) {
    if (dialogTitle == null) {
      throw new NullPointerException("Null dialogTitle");
    }
    this.dialogTitle = dialogTitle;
    if (positiveButtonText == null) {
      throw new NullPointerException("Null positiveButtonText");
    }
    this.positiveButtonText = positiveButtonText;
    this.currentPage = currentPage;
    this.documentPages = documentPages;
    if (initialDocumentName == null) {
      throw new NullPointerException("Null initialDocumentName");
    }
    this.initialDocumentName = initialDocumentName;
  }

  @Override
  @NonNull
  public final String getDialogTitle() {
    return dialogTitle;
  }

  @Override
  @NonNull
  public final String getPositiveButtonText() {
    return positiveButtonText;
  }

  @Override
  @IntRange(
      from = 0
  )
  public final int getCurrentPage() {
    return currentPage;
  }

  @Override
  @IntRange(
      from = 0
  )
  public final int getDocumentPages() {
    return documentPages;
  }

  @Override
  @NonNull
  public final String getInitialDocumentName() {
    return initialDocumentName;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder(256);
    sb.append("DocumentSharingDialogConfiguration");
    sb.append("{dialogTitle=").append(dialogTitle);
    sb.append(", positiveButtonText=").append(positiveButtonText);
    sb.append(", currentPage=").append(currentPage);
    sb.append(", documentPages=").append(documentPages);
    sb.append(", initialDocumentName=").append(initialDocumentName);
    return sb.append('}').toString();
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof DocumentSharingDialogConfiguration) {
      DocumentSharingDialogConfiguration that = (DocumentSharingDialogConfiguration) obj;
      return (this.dialogTitle.equals(that.getDialogTitle()))
           && (this.positiveButtonText.equals(that.getPositiveButtonText()))
           && (this.currentPage == that.getCurrentPage())
           && (this.documentPages == that.getDocumentPages())
           && (this.initialDocumentName.equals(that.getInitialDocumentName()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, with
    // int overflow wrapping silently. It uses the same five fields as equals, so equal objects get
    // equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dialogTitle.hashCode();
    h$ *= 1000003;
    h$ ^= positiveButtonText.hashCode();
    h$ *= 1000003;
    h$ ^= currentPage;
    h$ *= 1000003;
    h$ ^= documentPages;
    h$ *= 1000003;
    h$ ^= initialDocumentName.hashCode();
    return h$;
  }

  /**
   * The values are read in the order writeToParcel writes them. Unboxing the two Integer reads
   * would throw if either slot held null.
   */
  private AutoParcel_DocumentSharingDialogConfiguration(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public final int describeContents() {
    // Zero means the parcel carries no special objects such as file descriptors.
    return 0;
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int i) {
    // writeValue tags each entry with its type so that readValue can rebuild it, and this order
    // must stay in step with the Parcel constructor.
    parcel.writeValue(dialogTitle);
    parcel.writeValue(positiveButtonText);
    parcel.writeValue(currentPage);
    parcel.writeValue(documentPages);
    parcel.writeValue(initialDocumentName);
  }

  /**
   * Android looks up this static field to recreate instances and arrays from a Parcel.
   */
  public static final Parcelable.Creator<AutoParcel_DocumentSharingDialogConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_DocumentSharingDialogConfiguration>() {
    @Override
    public AutoParcel_DocumentSharingDialogConfiguration createFromParcel(@NonNull Parcel in) {
      return new AutoParcel_DocumentSharingDialogConfiguration(in);
    }

    @Override
    public AutoParcel_DocumentSharingDialogConfiguration[] newArray(int size) {
      return new AutoParcel_DocumentSharingDialogConfiguration[size];
    }
  };
}
