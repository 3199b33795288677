/*
 * Runtime annotation with two string settings, which the nested holder copies into final fields.
 */
package com.fasterxml.jackson.databind.z;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE })
public @interface e_2 {
    public String withPrefix() default "with";

    public String buildMethodName() default "build";

    /**
     * Holds the build method name (a) and the prefix (b) of an annotation.
     */
    public static class a {
        public final String a, b;

        public a(e_2 config) {
            // Reads buildMethodName first to match the two-string constructor, so an annotation
            // left at its defaults yields a = "build" and b = "with".
            this(config.buildMethodName(), config.withPrefix());
        }

        public a(String build, String wit) {
            a = build;
            b = wit;
        }
    }
}
