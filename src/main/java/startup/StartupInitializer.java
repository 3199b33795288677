package startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import app.security.CertificatePinning;
import dagger.hilt.android.EntryPointAccessors;
import networkinit.TrustKitInitializerEntryPoint;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * Started by androidx.startup: the certificate-pinning set-up. It takes its members from
 * TrustKitInitializerEntryPoint and builds the pinned TLS socket factory (the platform trust
 * store and the network security configuration's pins) once, before the first client needs it.
 */
public class StartupInitializer implements Initializer<SSLSocketFactory> {

    @NonNull
    @Override
    public SSLSocketFactory create(@NonNull Context context) {
        EntryPointAccessors.fromApplication(context.getApplicationContext(), TrustKitInitializerEntryPoint.class).inject(this);
        return CertificatePinning.INSTANCE.sslSocketFactory();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
