package app.onboarding;

/**
 * Contract for filling RadioOptionsFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface RadioOptionsFragment_GeneratedInjector {
  void injectRadioOptionsFragment(RadioOptionsFragment radioOptionsFragment);
}
