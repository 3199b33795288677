/*
 * Declares one operation producing a KeyDeserializer from a JavaType named config, a
 * DeserializationConfig and a BeanDescription, possibly throwing JsonMappingException.
 */
package com.fasterxml.jackson.databind.deser;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface q
{
    com.fasterxml.jackson.databind.KeyDeserializer a(com.fasterxml.jackson.databind.JavaType config, com.fasterxml.jackson.databind.DeserializationConfig baseType,
            com.fasterxml.jackson.databind.BeanDescription beanDesc) throws JsonMappingException;
}
