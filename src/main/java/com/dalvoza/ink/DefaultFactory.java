/*
 * A plain ListFragment subclass whose create method returns a new instance.
 */
package com.dalvoza.ink;

import androidx.fragment.app.ListFragment;

public class DefaultFactory extends ListFragment {

  public static DefaultFactory create()
  {
    return new DefaultFactory();
  }
}
