package com.eldedor.android.mediation.sdk;

import com.eldedor.android.mediation.core.CachedMaterial;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The loaded ads waiting to be shown, one queue per ad space, ad unit and line item.
 */
public class MaterialCacheManager {
    private static final MaterialCacheManager sInstance = new MaterialCacheManager();
    /**
     * The key is "placement/adUnit/lineItem"; a null line item shares the queue of an empty one,
     * e.g. "3/u/".
     */
    private final Map<String, ConcurrentLinkedQueue<CachedMaterial>> queues = new HashMap<>();

    public static MaterialCacheManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so two callers never create separate queues for one key; the queue itself is
     * concurrent.
     */
    public synchronized ConcurrentLinkedQueue<CachedMaterial> getQueue(int placement, String adUnit, String lineItem) {
        String key = placement + "/" + adUnit + "/" + (lineItem == null ? "" : lineItem);
        ConcurrentLinkedQueue<CachedMaterial> queue = queues.get(key);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            queues.put(key, queue);
        }
        return queue;
    }

    /** Adds to the queue of another line item, dropping the oldest beyond cacheSize. */
    public void addMaterial(int placement, String adUnit, String lineItem, CachedMaterial material, int cacheSize) {
        ConcurrentLinkedQueue<CachedMaterial> queue = getQueue(placement, adUnit, lineItem);
        queue.add(material);
        // A cacheSize of 0 or less means no limit. With cacheSize 2 and three queued, the oldest
        // is polled and destroyed.
        while (cacheSize > 0 && queue.size() > cacheSize) {
            CachedMaterial old = queue.poll();
            if (old != null) {
                old.destroy();
            }
        }
    }
}
