/*
 * Empty Serializable class with a public no-argument constructor and no fields.
 */
package jsonutil;

import java.io.Serializable;

public class SerializableBase
    implements Serializable
{
    public SerializableBase() { }
}
