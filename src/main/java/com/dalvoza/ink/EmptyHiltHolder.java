/*
 * Declares a final class that has no fields, methods or behavior.
 */
package com.dalvoza.ink;

public final class EmptyHiltHolder {}
