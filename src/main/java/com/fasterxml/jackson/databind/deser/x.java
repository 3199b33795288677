package com.fasterxml.jackson.databind.deser;

public interface x
{
    public w a(com.fasterxml.jackson.databind.f_2 config,
            com.fasterxml.jackson.databind.c_2 beanDesc, w deserializer);

    /**
     * Implementation that returns the given deserializer unchanged.
     */
    public static class a
        implements x
    {
        @Override
        public w a(com.fasterxml.jackson.databind.f_2 config,
                com.fasterxml.jackson.databind.c_2 beanDesc, w deserializer) {
            // Returns the argument itself; config and beanDesc are ignored.
            return deserializer;
        }
    }
}
