/*
 * Declares a hook that takes a config, a bean description and a ValueInstantiator and returns a
 * ValueInstantiator, plus a nested implementation that does nothing.
 */
package com.fasterxml.jackson.databind.deser;

public interface x
{
    public ValueInstantiator a(com.fasterxml.jackson.databind.DeserializationConfig config,
            com.fasterxml.jackson.databind.BeanDescription beanDesc, ValueInstantiator deserializer);

    /**
     * Implementation that returns the given deserializer unchanged.
     */
    public static class a
        implements x
    {
        @Override
        public ValueInstantiator a(com.fasterxml.jackson.databind.DeserializationConfig config,
                com.fasterxml.jackson.databind.BeanDescription beanDesc, ValueInstantiator deserializer) {
            // A null argument comes straight back as null.
            return deserializer;
        }
    }
}
