/*
 * Serves local Uris with the file, android.resource or content scheme to Glide. handles filters by
 * scheme, and buildLoadData keys each load by the Uri itself while taking its fetcher from a
 * FetcherFactory. Each of the three nested factories acts both as the Glide ModelLoaderFactory and
 * as that FetcherFactory: build returns a UriLoader that wraps the factory itself. One
 * ContentResolver therefore feeds fetchers that yield an AssetFileDescriptor, an InputStream or a
 * ParcelFileDescriptor. None of the factories holds anything to release, which is why teardown is
 * empty.
 */
package data.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * Scheme matching is exact and lowercase, and a Uri without a scheme is refused because
     * contains(null) is false.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("file",
            "android.resource", "content")));
    private final FetcherFactory<Data> fetcherFactory;

    public UriLoader(FetcherFactory<Data> fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // The cache key comes from the Uri alone; width, height and options are not used here, so
        // two loads of the same Uri at different sizes get equal keys from this loader.
        return new LoadData<>(new ObjectKey(uri), fetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Separates how data is fetched from the loader, so a single UriLoader class can serve every
     * data type the nested factories produce.
     */
    public interface FetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    /**
     * Produces AssetFileDescriptor data for local Uris through the ContentResolver it is given.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, FetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is not used, because fetching goes straight to the resolver instead of
            // through another registered loader.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Holds nothing to release.
        }
    }

    /**
     * Produces InputStream data for local Uris through the ContentResolver it is given.
     */
    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, FetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public StreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri url) {
            return new StreamLocalUriFetcher(resolver, url);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Holds nothing to release.
        }
    }

    /**
     * Produces ParcelFileDescriptor data for local Uris through the ContentResolver it is given.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, FetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Holds nothing to release.
        }
    }
}
