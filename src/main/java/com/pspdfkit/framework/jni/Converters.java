/*
 * Converts between the native layer's types (FlatBuffers-backed action tables, native permission,
 * annotation, PDF version and box enums) and the public Java API types, all through stateless
 * static methods. Most enum conversions index the target enum's values() by the source's ordinal,
 * so each pair of enums must declare its constants in the same order. Action decoding reads the
 * union type, picks the matching table, and reads its fields, with defaults for fields that are
 * absent.
 */
package com.pspdfkit.framework.jni;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.URIAction;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PDFBox;
import com.pspdfkit.document.PDFVersion;
import com.pspdfkit.framework.FBSAction;
import com.pspdfkit.framework.FBSActionType;
import com.pspdfkit.framework.FBSGoToAction;
import com.pspdfkit.framework.FBSNamedAction;
import com.pspdfkit.framework.FBSUriAction;
import com.pspdfkit.framework.Logger;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains a set of converters for various object types.
 */
public class Converters {
    private static final String LOG_TAG = "PSPDFKit";

    /**
     * Returns null for a null input and also for any unsupported type, which is only logged.
     * Example: type 6 reads the union as a URI table and wraps its string in a URIAction.
     */
    @Nullable
    public static Action nativeActionToAction(@Nullable FBSAction action) {
        if (action == null) {
            return null;
        }
        Action json = null;
        // Action type is stored in the first table field; a missing field means type 0.
        int typeOffset = action.fieldOffset(4);
        short type = typeOffset != 0 ? action.buffer.getShort(typeOffset + action.position) : (short) 0;
        switch (type) {
            case 10: {
                // The field at slot 6 holds an index into NamedActionType.values(), with 0 if
                // absent. The string at slot 4 becomes the name, or null if absent.
                FBSNamedAction namedAction = (FBSNamedAction) action.readUnion(new FBSNamedAction());
                int namedTypeOffset = namedAction.fieldOffset(6);
                int nameOffset = namedAction.fieldOffset(4);
                json = new NamedAction(NamedAction.NamedActionType.values()[namedTypeOffset != 0
                        ? namedAction.buffer.getShort(namedTypeOffset + namedAction.position) : (short) 0],
                        nameOffset != 0 ? namedAction.readString(namedAction.position + nameOffset) : null);
                break;
            }
            case 1: {
                FBSGoToAction jumpAction = (FBSGoToAction) action.readUnion(new FBSGoToAction());
                int pageOffset = jumpAction.fieldOffset(4);
                // The page is stored as a 64-bit value and narrowed to int. A missing field gives
                // page 0.
                json = new GoToAction((int) (pageOffset != 0 ? jumpAction.buffer.getLong(jumpAction.position + pageOffset) : 0L));
                break;
            }
            case 6: {
                FBSUriAction uriAction = (FBSUriAction) action.readUnion(new FBSUriAction());
                int uriOffset = uriAction.fieldOffset(4);
                json = new URIAction(uriOffset != 0 ? uriAction.readString(uriAction.position + uriOffset) : null);
                break;
            }
            default: {
                // Re-reads the same type field only to put its name in the warning. json stays
                // null, so the caller gets null.
                int loggedTypeOffset = action.fieldOffset(4);
                Logger.warn(LOG_TAG, "Unsupported action type: " + FBSActionType.name(loggedTypeOffset != 0
                        ? (int) action.buffer.getShort(loggedTypeOffset + action.position) : 0));
            }
        }
        return json;
    }

    /**
     * An ArrayList input is returned as the same instance, not a copy, so later changes through
     * either reference are shared. Any other list is copied.
     */
    @Nullable
    public static <T> ArrayList<T> listToArrayList(@Nullable List<T> list) {
        if (list == null) {
            return null;
        }
        if (list instanceof ArrayList) {
            return (ArrayList<T>) list;
        }
        return new ArrayList<>(list);
    }

    /**
     * Maps each constant by ordinal into DocumentPermission, so both enums must keep the same
     * order.
     */
    @Nullable
    public static EnumSet<DocumentPermission> nativePermissionsToPermissions(@Nullable EnumSet<NativeDocumentPermissions> nativePermissions) {
        if (nativePermissions == null) {
            return null;
        }
        ArrayList<DocumentPermission> permissions = new ArrayList<>(nativePermissions.size());
        for (NativeDocumentPermissions permission : nativePermissions) {
            permissions.add(DocumentPermission.values()[permission.ordinal()]);
        }
        // EnumSet.copyOf on an empty non-EnumSet collection throws IllegalArgumentException, so an
        // empty input is turned into an empty set here.
        if (permissions.isEmpty()) {
            return EnumSet.noneOf(DocumentPermission.class);
        }
        return EnumSet.copyOf(permissions);
    }

    /**
     * Mirror of nativePermissionsToPermissions. Unlike it, this takes no null input.
     */
    @NonNull
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(@NonNull EnumSet<DocumentPermission> permissions) {
        ArrayList<NativeDocumentPermissions> nativePermissions = new ArrayList<>(permissions.size());
        for (DocumentPermission permission : permissions) {
            nativePermissions.add(NativeDocumentPermissions.values()[permission.ordinal()]);
        }
        // Guards EnumSet.copyOf, which rejects an empty plain collection.
        if (nativePermissions.isEmpty()) {
            return EnumSet.noneOf(NativeDocumentPermissions.class);
        }
        return EnumSet.copyOf(nativePermissions);
    }

    /**
     * Returns a new list with the same size and order as the input. A null element would fail in
     * the ordinal lookup.
     */
    @Nullable
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(@Nullable List<AnnotationType> annotationTypes) {
        if (annotationTypes == null) {
            return null;
        }
        ArrayList<NativeAnnotationType> nativeAnnotations = new ArrayList<>();
        for (AnnotationType annotationType : annotationTypes) {
            nativeAnnotations.add(annotationTypeToNativeAnnotationType(annotationType));
        }
        return nativeAnnotations;
    }

    public static NativeAnnotationType annotationTypeToNativeAnnotationType(AnnotationType annotationType) {
        return NativeAnnotationType.values()[annotationType.ordinal()];
    }

    public static AnnotationType nativeAnnotationTypeToAnnotationType(NativeAnnotationType nativeAnnotationType) {
        return AnnotationType.values()[nativeAnnotationType.ordinal()];
    }

    /**
     * The short is used as an ordinal into AnnotationType.values(). A negative or too-large value
     * throws ArrayIndexOutOfBoundsException.
     */
    public static AnnotationType FBSAnnotationTypeToAnnotationType(short annotationType) {
        return AnnotationType.values()[annotationType];
    }

    /**
     * A HashSet input comes back as the same instance. Other sets are copied.
     */
    @Nullable
    public static <T> HashSet<T> setToHashSet(@Nullable Set<T> set) {
        if (set == null) {
            return null;
        }
        if (set instanceof HashSet) {
            return (HashSet<T>) set;
        }
        return new HashSet<>(set);
    }

    /**
     * Converts to the Java enum.
     */
    @NonNull
    public static PDFVersion nativePdfVersionToPdfVersion(@NonNull NativePDFVersion version) {
        // Checked only when assertions are enabled. Otherwise a major version other than 1 falls
        // through to the minor-version mapping.
        assert version.getMajorVersion() == 1;
        // Example: a version with minor 4 returns PDF_1_4. Minor values outside 0–7 throw.
        switch (version.getMinorVersion()) {
            case 0:
                return PDFVersion.PDF_1_0;
            case 1:
                return PDFVersion.PDF_1_1;
            case 2:
                return PDFVersion.PDF_1_2;
            case 3:
                return PDFVersion.PDF_1_3;
            case 4:
                return PDFVersion.PDF_1_4;
            case 5:
                return PDFVersion.PDF_1_5;
            case 6:
                return PDFVersion.PDF_1_6;
            case 7:
                return PDFVersion.PDF_1_7;
            default:
                throw new IllegalArgumentException("Unrecognised version.");
        }
    }

    @NonNull
    public static NativePDFBoxType pdfBoxToNativeBox(@NonNull PDFBox box) {
        // Only crop and media boxes have native counterparts. Any other PDFBox constant throws.
        switch (box) {
            case CROP_BOX:
                return NativePDFBoxType.CROPBOX;
            case MEDIA_BOX:
                return NativePDFBoxType.MEDIABOX;
            default:
                throw new IllegalArgumentException("Unimplemented box type!");
        }
    }

    /**
     * Takes native quarter-turn steps, so 1, 2 and 3 map to 90, 180 and 270. Every other value,
     * including negative or larger ones, gives 0.
     */
    public static int nativeRotationToDegrees(int rotation) {
        switch (rotation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

}
