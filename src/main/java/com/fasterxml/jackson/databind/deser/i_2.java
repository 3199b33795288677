/*
 * Declares one operation producing a JsonDeserializer from a DeserializationContext and a
 * BeanProperty, which may throw JsonMappingException.
 */
package com.fasterxml.jackson.databind.deser;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface i_2
{
    com.fasterxml.jackson.databind.JsonDeserializer<?> a(com.fasterxml.jackson.databind.DeserializationContext config,
            com.fasterxml.jackson.databind.BeanProperty type) throws JsonMappingException;
}
