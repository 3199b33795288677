/*
 * Marker annotation with no members, kept at runtime and allowed only on type declarations.
 */
package com.fasterxml.jackson.databind.z;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE })
public @interface a { }
