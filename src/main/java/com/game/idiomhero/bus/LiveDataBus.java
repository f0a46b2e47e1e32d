package com.game.idiomhero.bus;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A message bus over LiveData: each key is one channel; observers on a lifecycle owner get the
 * values posted while they are active.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, Channel<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * The class is never checked. Two callers that use one key with different types share a
     * channel, and the wrong cast fails only where a value is used.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        // Synchronized so that two threads asking for a new key get one channel, not two.
        Channel<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public static class Channel<T> extends MutableLiveData<T> {

        /** Sets the value at once on the main thread, else hands it to the main thread. */
        public void post(T value) {
            // From a background thread, postValue keeps only the latest of several quick posts
            // before the main thread runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }
    }
}
