package app.di.background

import offline.OfflineWorkerFactory

/**
 * Provides the [OfflineWorkerFactory] and the [BridgeWorkerFactory].
 */
interface WorkerFactoryProvider {
    fun workerFactory(): OfflineWorkerFactory
    /**
     * Builds the four workers listed in BridgeWorkerFactory.
     */
    fun bridgeWorkerFactory(): BridgeWorkerFactory
}
