/*
 * Dagger factory for Gson. get() resolves a DateDeserializer and an EnumDeserializer and passes
 * both to NetworkProviders.provideGson, which builds the instance.
 */
package app.network.di2;

import com.dalvoza.network.util.DateDeserializer;
import com.dalvoza.network.util.EnumDeserializer;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GsonProvider implements Factory<Gson> {
    private final Provider<DateDeserializer> dateDeserializerProvider;
    private final Provider<EnumDeserializer> enumDeserializerProvider;

    public GsonProvider(Provider<DateDeserializer> dateDeserializerProvider, Provider<EnumDeserializer> enumDeserializerProvider) {
        this.dateDeserializerProvider = dateDeserializerProvider;
        this.enumDeserializerProvider = enumDeserializerProvider;
    }

    @Override
    public Gson get() {
        // Both deserializers are resolved on every call, date before enum, in the same order as
        // provideGson's parameters.
        return provideGson(dateDeserializerProvider.get(), enumDeserializerProvider.get());
    }

    public static Gson provideGson(DateDeserializer dateDeserializer, EnumDeserializer enumDeserializer) {
        // Code outside the graph can call this directly with its own deserializers; a null from
        // the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(NetworkProviders.INSTANCE.provideGson(dateDeserializer, enumDeserializer));
    }
}
