package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;

/**
 * An enum that represents a type of the annotation creation mode.
 */
public enum AnnotationCreationMode {

    /**
     * The mode that doesn't correspond to a specific annotation type.
     */
    NONE(AnnotationType.NONE),

    /**
     * The mode wherein user can create a Highlight annotations.
     *
     * @see HighlightAnnotation
     * @see AnnotationCreationController
     */
    HIGHLIGHT(AnnotationType.HIGHLIGHT),

    /**
     * The mode wherein user can create a StrikeOut annotations.
     *
     * @see StrikeOutAnnotation
     * @see AnnotationCreationController
     */
    STRIKEOUT(AnnotationType.STRIKEOUT),

    /**
     * The mode wherein user can create an Underline annotations.
     *
     * @see UnderlineAnnotation
     * @see AnnotationCreationController
     */
    UNDERLINE(AnnotationType.UNDERLINE),

    /**
     * The mode wherein user can create a Squiggly annotations.
     *
     * @see SquigglyAnnotation
     * @see AnnotationCreationController
     */
    SQUIGGLY(AnnotationType.SQUIGGLY),

    /**
     * The mode wherein user can create an annotations with type of FreeText.
     *
     * @see FreeTextAnnotation
     * @see AnnotationCreationController
     */
    FREETEXT(AnnotationType.FREETEXT),

    /**
     * The mode wherein user can create a signature annotation - ink annotation without a border and usually with a
     * specific style optimised for using it as a signature.
     *
     * @see AnnotationCreationController
     */
    SIGNATURE(AnnotationType.INK),

    /**
     * The mode wherein user can create an annotations with type of Ink.
     *
     * @see InkAnnotation
     * @see AnnotationCreationController
     */
    INK(AnnotationType.INK),

    /**
     * The mode wherein user can create a NoteAnnotation.
     *
     * @see NoteAnnotation
     * @see AnnotationCreationController
     */
    NOTE(AnnotationType.NOTE),

    /**
     * The mode wherein user can create annotations with type of Line.
     *
     * @see LineAnnotation
     * @see AnnotationCreationController
     */
    LINE(AnnotationType.LINE),

    /**
     * The mode wherein user can create annotations with type of Square.
     *
     * @see SquareAnnotation
     * @see AnnotationCreationController
     */
    SQUARE(AnnotationType.SQUARE),

    /**
     * The mode wherein user can create annotations with type of Circle.
     *
     * @see CircleAnnotation
     * @see AnnotationCreationController
     */
    CIRCLE(AnnotationType.CIRCLE),

    /**
     * The mode wherein user can create annotations with type of Polygon.
     *
     * @see PolygonAnnotation
     * @see AnnotationCreationController
     */
    POLYGON(AnnotationType.POLYGON),

    /**
     * The mode wherein user can create annotations with type of Polyline.
     *
     * @see PolylineAnnotation
     * @see AnnotationCreationController
     */
    POLYLINE(AnnotationType.POLYLINE),

    /**
     * The mode wherein user can create annotations with type of Stamp.
     *
     * @see StampAnnotation
     * @see AnnotationCreationController
     */
    STAMP(AnnotationType.STAMP),

    /**
     * The mode wherein user can create annotations with type of Stamp. If user picked specific images, they can be
     * stamped out without additional user input. The picker events are reported through
     * {@link OnAnnotationCreationModeChangeListener} listeners.
     *
     * @see StampAnnotation
     * @see OnAnnotationCreationModeChangeListener
     */
    IMAGE(AnnotationType.STAMP),

    /**
     * The mode which lets user take a picture and set it out as an annotation with type of Stamp.
     * The picker events are reported through {@link OnAnnotationCreationModeChangeListener} listeners.
     *
     * @see OnAnnotationCreationModeChangeListener
     */
    CAMERA(AnnotationType.STAMP),

    /**
     * The lone semicolon closes the constant list; without it the field and constructor below
     * would not compile.
     */
    ;

    /**
     * Mode to type is many-to-one: SIGNATURE and INK both give INK, and STAMP, IMAGE and CAMERA
     * all give STAMP. So the mode cannot be recovered from the type; code that must tell a
     * signature from plain ink, or an image from a stamp, has to keep the mode itself.
     */
    @NonNull
    private final AnnotationType annotationType;

    /**
     * Enum constructors are implicitly private, so the set of constants above is the full set of
     * modes.
     */
    AnnotationCreationMode(@NonNull AnnotationType annotationType) {
        this.annotationType = annotationType;
    }

    /**
     * Returns an annotation type associated to this mode.
     *
     * @return the type of the annotation associated to this mode.
     */
    @NonNull
    public final AnnotationType toAnnotationType() {
        // Never null in practice, since every constant passes a type; NONE maps to
        // AnnotationType.NONE rather than to null.
        return annotationType;
    }
}
