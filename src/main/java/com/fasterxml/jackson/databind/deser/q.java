package com.fasterxml.jackson.databind.deser;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface q
{
    /**
     * Implementations signal failure by throwing JsonMappingException instead of returning.
     */
    com.fasterxml.jackson.databind.o a(com.fasterxml.jackson.databind.j_2 config, com.fasterxml.jackson.databind.f_2 baseType,
            com.fasterxml.jackson.databind.c_2 beanDesc) throws JsonMappingException;
}
