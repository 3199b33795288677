/*
 * Final, with only a private constructor, so it cannot be instantiated or subclassed elsewhere.
 */
package com.fasterxml.jackson.databind.z;

public final class j_2
{
    private j_2() { }
}
