package signatureresources;

import com.dalvoza.ink.R;

/**
 * Layout resource ids of the signature screens.
 */
public final class LayoutResources {
  public static final int draw_signature_or_initials_fragment = R.layout.draw_signature_or_initials_fragment;

  private LayoutResources() {
  }
}
