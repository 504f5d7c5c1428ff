package android.support.v4.util;

/**
 * Stand-in for the support library's LruCache (the support library ships only as an AAR): the
 * platform android.util.LruCache has the same API.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
