/*
 * Declares one callback taking a DeserializationContext that may fail with JsonMappingException.
 */
package com.fasterxml.jackson.databind.deser;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface s
{
    public void b(com.fasterxml.jackson.databind.DeserializationContext ctxt)
        throws JsonMappingException;    
}
