package util;

/**
 * Utility class that returns the number of available processors.
 */
final class CpuInfo {
    /**
     * Return the number of processors available to the runtime.
     *
     * @return the number of available processors
     */
    static int getProcessorCount() {
        // Always at least one, and it may change while the VM runs.
        return Runtime.getRuntime().availableProcessors();
    }
}
