package melvirex;

import app.resources3.MelviRexDialogFragment;

/**
 * Contract for filling the Melvirex prompt dialog's (MelviRexDialogFragment's) dependency fields
 * once it is attached; the fragment component implements it.
 */
public interface DSMelviRexDialogFragment_GeneratedInjector {
  void injectDSMelviRexDialogFragment(MelviRexDialogFragment melviRexDialogFragment);
}
