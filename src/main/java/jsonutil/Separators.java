/*
 * Immutable holder for three separator characters, used between a field name and value, between
 * object entries and between array values; getters return them unchanged.
 */
package jsonutil;

import java.io.Serializable;

public class Separators implements Serializable {
    private final char objectFieldValueSeparator;
    private final char objectEntrySeparator;
    private final char arrayValueSeparator;

    /**
     * Constructor for setting up the default separators.
     */
    public Separators()
    {
        // Defaults are ':' for name and value, ',' for object entries and ',' for array values.
        this( ':', ',', ',');
    }

    /**
     * Creates an instance with the default separators.
     */
    public static Separators createDefaults()
    {
        return new Separators();
    }

    public char getArrayValueSeparator()
    {
        return arrayValueSeparator;
    }
    
    public char getObjectEntrySeparator()
    {
        return objectEntrySeparator;
    }

    public char getObjectFieldValueSeparator()
    {
        return objectFieldValueSeparator;
    }

    /**
     * Any characters are accepted without checks, including equal ones for all three roles.
     */
    public Separators(char objectFieldValueSeparator, char objectEntrySeparator, char arrayValueSeparator)
    {
        this.objectFieldValueSeparator = objectFieldValueSeparator;
        this.objectEntrySeparator = objectEntrySeparator;
        this.arrayValueSeparator = arrayValueSeparator;
    }
}
