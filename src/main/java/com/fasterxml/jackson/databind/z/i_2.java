/*
 * Runtime annotation on types or annotations whose required value names a ValueInstantiator
 * subclass; having no default, every use must supply it.
 */
package com.fasterxml.jackson.databind.z;

import com.fasterxml.jackson.databind.deser.ValueInstantiator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
public @interface i_2
{
    public Class<? extends ValueInstantiator> value();
}
