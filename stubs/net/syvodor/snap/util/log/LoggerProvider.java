// Stand-in for the scanning SDK's net.syvodor.snap.util.log.LoggerProvider (a document scanner SDK
// that no registry serves).
package net.syvodor.snap.util.log;

public final class LoggerProvider {
    private static final Logger LOGGER = new Logger();

    private LoggerProvider() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
