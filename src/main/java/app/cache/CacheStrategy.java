/*
 * Five shared, stateless strategy instances answer four yes/no questions about caching. Two
 * questions ask whether cached data or cached resources may be decoded. The other two ask whether
 * freshly obtained data or a resource should be written to the cache. Callers pick an instance and
 * query it for each load. Its answers depend only on the DataSource, the alternate-key flag and
 * the ResourceVariant passed in. The anonymous subclasses hold no fields, so one instance can be
 * shared by every load.
 */
package app.cache;

import source.DataSource;
import source.ResourceVariant;

/**
 * Strategy that decides which data and resources may be cached and decoded from the cache.
 */
public abstract class CacheStrategy {

    /**
     * Decodes from both caches. Data is cached only when fetched REMOTE. Resources are cached from
     * any source except the resource disk and memory caches, ignoring the flag and variant: REMOTE
     * or LOCAL gives true, MEMORY_CACHE gives false.
     */
    public static final CacheStrategy ALL = new CacheStrategy() {
        @Override
        public boolean canDecodeCachedResource() {
            return true;
        }

        @Override
        public boolean canDecodeCachedData() {
            return true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                DataSource dataSource,
                ResourceVariant resourceVariant) {
            return dataSource != DataSource.RESOURCE_DISK_CACHE
                    && dataSource != DataSource.MEMORY_CACHE;
        }
    };

    /**
     * Disables caching in both directions: every method returns false whatever its arguments.
     */
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean canDecodeCachedResource() {
            return false;
        }

        @Override
        public boolean canDecodeCachedData() {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                DataSource dataSource,
                ResourceVariant resourceVariant) {
            return false;
        }
    };

    /**
     * Decodes cached data but not cached resources. Caches data unless it came from the data disk
     * or memory cache. Never caches resources.
     */
    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean canDecodeCachedResource() {
            return false;
        }

        @Override
        public boolean canDecodeCachedData() {
            return true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // The source is compared by identity, so a null source differs from both constants and
            // counts as cacheable here.
            return dataSource != DataSource.DATA_DISK_CACHE
                    && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                DataSource dataSource,
                ResourceVariant resourceVariant) {
            return false;
        }
    };

    /**
     * Decodes cached resources but not cached data. Never caches data. Caches resources unless
     * they came from the resource disk or memory cache.
     */
    public static final CacheStrategy RESOURCE = new CacheStrategy() {
        @Override
        public boolean canDecodeCachedResource() {
            return true;
        }

        @Override
        public boolean canDecodeCachedData() {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                DataSource dataSource,
                ResourceVariant resourceVariant) {
            // Skips re-caching a resource that was itself read from the resource disk or memory
            // cache; the flag and variant are ignored.
            return dataSource != DataSource.RESOURCE_DISK_CACHE
                    && dataSource != DataSource.MEMORY_CACHE;
        }
    };

    /**
     * Decodes from both caches and, like ALL, caches data only from REMOTE, but caches far fewer
     * resources.
     */
    public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
        @Override
        public boolean canDecodeCachedResource() {
            return true;
        }

        @Override
        public boolean canDecodeCachedData() {
            return true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                DataSource dataSource,
                ResourceVariant resourceVariant) {
            // Both parts must hold: the variant is TRANSFORMED, and the source is LOCAL or a data
            // disk cache hit reached through an alternate key. Example: LOCAL with TRANSFORMED
            // gives true, while DATA_DISK_CACHE with the flag false gives false for any variant.
            // REMOTE always gives false.
            return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || dataSource == DataSource.LOCAL)
                    && resourceVariant == ResourceVariant.TRANSFORMED;
        }
    };

    /**
     * Each strategy above answers these four without reading or changing state.
     */
    public abstract boolean canDecodeCachedResource();

    public abstract boolean canDecodeCachedData();

    public abstract boolean isDataCacheable(DataSource dataSource);

    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey,
            DataSource dataSource,
            ResourceVariant resourceVariant);
}
