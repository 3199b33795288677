/*
 * Keeps one process-wide client engine that OptimizelyEventBatchFactory reads as each batch's
 * client name. It starts as the Java SDK value, and setClientEngine replaces it for every batch
 * built afterwards.
 */
package app.analytics.optimizely;

import com.optimizely.ab.event.internal.payload.EventBatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientEngineRegistry {
    private static final Logger logger = LoggerFactory.getLogger(ClientEngineRegistry.class);
    public static final EventBatch.ClientEngine defaultClientEngine = EventBatch.ClientEngine.JAVA_SDK;

    private static EventBatch.ClientEngine clientEngine = defaultClientEngine;

    private ClientEngineRegistry() {}

    public static EventBatch.ClientEngine getClientEngine() {
       return clientEngine;
    }

    public static void setClientEngine(EventBatch.ClientEngine newClientEngine) {
        // A null argument leaves the current engine in place, which may be an earlier non-default
        // setting, and the warning prints that current value.
        if (newClientEngine == null) {
            logger.warn("ClientEngine cannot be null, defaulting to {}", ClientEngineRegistry.clientEngine.getClientEngineValue());
            return;
        }

        logger.info("Setting Optimizely client engine to {}", newClientEngine.getClientEngineValue());
        ClientEngineRegistry.clientEngine = newClientEngine;
    }
}
