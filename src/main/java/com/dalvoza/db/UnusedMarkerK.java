/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalvoza.db;

final public class UnusedMarkerK  {}
