/*
 * A final class with no members, so it holds no constants and has no behavior.
 */
package com.dalvoza.ink;

public final class InkConstants {}
