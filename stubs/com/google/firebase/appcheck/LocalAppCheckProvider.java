// Part of the Firebase App Check stand-in (see FirebaseAppCheck): with no attestation service
// reachable from this build, the debug and Play Integrity provider stand-ins both mint a fresh
// random token that stays valid for one hour, as App Check tokens do.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class LocalAppCheckProvider implements AppCheckProvider {

    private static final long TOKEN_LIFETIME_MILLIS = 60L * 60L * 1000L;

    @Override
    public Task<AppCheckToken> getToken() {
        final String token = UUID.randomUUID().toString();
        final long expireTimeMillis = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
        return Tasks.forResult(new AppCheckToken() {
            @Override
            public String getToken() {
                return token;
            }

            @Override
            public long getExpireTimeMillis() {
                return expireTimeMillis;
            }
        });
    }
}
