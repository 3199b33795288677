/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dalvoza.ink.tagging;

public class PageTouchController {

}
