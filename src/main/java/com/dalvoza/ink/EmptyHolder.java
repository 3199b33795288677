/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.dalvoza.ink;

public final class EmptyHolder
{
}
