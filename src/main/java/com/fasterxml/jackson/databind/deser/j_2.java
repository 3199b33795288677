package com.fasterxml.jackson.databind.deser;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface j_2
{
    /**
     * Implementations signal failure by throwing JsonMappingException instead of returning.
     */
    com.fasterxml.jackson.databind.o a(com.fasterxml.jackson.databind.g_2 config, com.fasterxml.jackson.databind.d_2 type)
        throws JsonMappingException;
}
