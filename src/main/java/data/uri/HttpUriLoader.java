/*
 * Lets Glide load Android Uri models whose scheme is http or https. Each Uri is turned into a
 * GlideUrl, and the work goes to whatever loader the registry supplies for GlideUrl. The nested
 * factory asks MultiModelLoaderFactory for the GlideUrl-to-InputStream loader, so fetching,
 * caching keys and stream handling all come from that delegate.
 */
package data.uri;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * The match is exact and case-sensitive. A Uri with no scheme gives null from getScheme, and
     * contains(null) on a HashSet is false, so such Uris are refused.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<GlideUrl, Data> glideUrlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        glideUrlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // The whole Uri string is passed through unchanged, so the GlideUrl, and with it the cache
        // key, covers the query and fragment too.
        GlideUrl url = new GlideUrl(uri.toString());
        return glideUrlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Holds nothing to release.
        }

    }
}
