/*
 * Runtime annotation on types or annotations that names a PropertyNamingStrategy class.
 */
package com.fasterxml.jackson.databind.z;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
public @interface d_2
{
    // Defaults to the base PropertyNamingStrategy class because annotation members cannot default
    // to null.
    @SuppressWarnings("rawtypes")
    public Class<? extends PropertyNamingStrategy> value() default PropertyNamingStrategy.class;
}
