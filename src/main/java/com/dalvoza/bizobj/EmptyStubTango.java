/*
 * Declares an empty final class with no fields, methods or logic.
 */
package com.dalvoza.bizobj;

public final class EmptyStubTango {

}
