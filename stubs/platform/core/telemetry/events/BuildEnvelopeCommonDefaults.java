// Stand-in for the platform core library's BuildEnvelopeCommonDefaults, which no registry
// serves: the telemetry category and event name under which API calls are reported.
package platform.core.telemetry.events;

public enum BuildEnvelopeCommonDefaults {
  API("api", "api_call");

  private final String category;
  private final String eventName;

  BuildEnvelopeCommonDefaults(String category, String eventName) {
    this.category = category;
    this.eventName = eventName;
  }

  public String category() {
    return category;
  }

  public String eventName() {
    return eventName;
  }
}
