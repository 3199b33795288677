// Stand-in for the platform core library's TelemetryLogger, which no registry serves: the
// interface through which a feature hands one telemetry event (category, name, data) to the
// app's telemetry, and hears back whether it was taken.
package platform.core.telemetry;

import java.util.Map;

public interface TelemetryLogger {
  void logEvent(String category, String name, Map<String, String> data, EventCallback callback);

  interface EventCallback {
    void success();

    void error(String errorMessage);
  }
}
