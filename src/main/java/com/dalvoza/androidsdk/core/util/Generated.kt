/*
 * Declares a marker annotation with no members that is kept at runtime and placed on several
 * DSMUtils functions.
 */
package com.dalvoza.androidsdk.core.util

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.ANNOTATION_CLASS)
@MustBeDocumented
internal annotation class Generated
