/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.dalvoza.ink;

public final class EmptyHolder2 {}
