package com.daltedex.smartdialer.tools;

import rx.Observable;

/**
 * The game center's name for the app-wide event bus (com.daltedex.dialer.base.RxBus): post() hands
 * an event to every subscriber of its type.
 */
public class RxBus {
    private static final RxBus sIns = new RxBus();

    public static RxBus getIns() {
        return sIns;
    }

    /**
     * Posts to the base bus, so subscribers there and here see the same events.
     */
    public void post(Object event) {
        com.daltedex.dialer.base.RxBus.getIns().post(event);
    }

    /**
     * Subscribers see only events of this type posted after they subscribe.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return com.daltedex.dialer.base.RxBus.getIns().toObservable(eventType);
    }
}
