package app.network.di2;

import com.dalvoza.network.util.DateDeserializer;
import com.dalvoza.network.util.EnumDeserializer;
import com.google.gson.Gson;

import inject.Provider;
import inject.Providers;

public final class GsonProvider implements Provider {
    /**
     * Both deserializers go to NetworkProviders in this order, and the resulting Gson is
     * null-checked.
     */
    public static Gson provideGson(DateDeserializer dateDeserializer, EnumDeserializer enumDeserializer) {
        return Providers.checkNotNull(NetworkProviders.instance.provideGson(dateDeserializer, enumDeserializer));
    }
}
