package networkinit

import arya.AryaCookieComponent
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Puts AryaCookieComponent on the application component, so that AryaCookieInitializer, which
 * androidx.startup creates, gets its members injected from there.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AryaCookieInitializerEntryPoint : AryaCookieComponent
