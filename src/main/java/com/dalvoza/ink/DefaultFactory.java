package com.dalvoza.ink;

/**
 * create() returns a new instance on every call; no instance is shared.
 */
public class DefaultFactory extends ListFragmentBase {

  public static DefaultFactory create()
  {
    return new DefaultFactory();
  }
}
