package signingflow;

import app.signing.ui.ForestsBottomSheet;

/**
 * Contract for filling the "for forests" bottom sheet's (ForestsBottomSheet's) dependency fields
 * once it is attached; the fragment component implements it.
 */
public interface DocuSignForForestsBottomSheetFragment_GeneratedInjector {
  void injectDocuSignForForestsBottomSheetFragment(ForestsBottomSheet forestsBottomSheet);
}
