/*
 * Immutable pair holding a type byte in a and an int id in b.
 */
package com.evernote.thrift.protocol;

public final class c_2 {

  public final byte a;

  public final int b;

  public c_2(byte type, int id) {
    this.a = type;
    this.b = id;
  }
}
