package app.common.lib.cache;

/**
 * The support library's LruCache, plus a lookup that leaves the cache untouched.
 */
public class LruCache<K, V> extends android.support.v4.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Returns the cached value, or null, without counting a hit or miss and without moving the
     * entry in the recency order.
     */
    public V peek(K key) {
        return snapshot().get(key);
    }
}
