package networkinit;

import app.network.di2.GallaLioComponent;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import startup.StartupInitializer;

/**
 * Puts the network start-up initializers on the application component: androidx.startup creates
 * StartupInitializer (the certificate-pinning set-up) and GallaLioInitializer, so neither can be
 * constructor-injected, and each gets its members from here.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface TrustKitInitializerEntryPoint extends GallaLioComponent {
  void inject(StartupInitializer startupInitializer);
}
