package com.daltedex.business.anticheat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Turns the touches of one page into anti-cheat records: the events of one gesture (down to up or
 * cancel) are collected, and at its end handed to the processor as one UploadInfo of the page's type.
 * A gesture keeps at most MAX_EVENTS events (the first ones and the last).
 */
enum MotionEventProcessor {
    MAIN_PAGE(1, "main_page");

    private static final int MAX_EVENTS = 50;

    private final int type;
    private final String group;
    private final ArrayList<MotionEventInfo> events = new ArrayList<>();

    MotionEventProcessor(int type, String group) {
        this.type = type;
        this.group = group;
    }

    /**
     * synchronized: there is one shared enum constant, so calls from any thread go through one
     * lock.
     */
    synchronized void process(Context context, MotionEvent motionEvent) {
        if (context == null || motionEvent == null) {
            return;
        }
        int action = motionEvent.getActionMasked();
        // A new down discards whatever an unfinished gesture left behind, such as one that never
        // got up or cancel.
        if (action == MotionEvent.ACTION_DOWN) {
            events.clear();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        MotionEventInfo info = AntiCheatCollector.collect(motionEvent, metrics, group, inArea(motionEvent, metrics));
        // When the list is full, the newest stored event is replaced. With 50 stored, the next
        // move overwrites index 49, so the list keeps the first 49 events plus the latest.
        if (events.size() >= MAX_EVENTS) {
            events.remove(events.size() - 1);
        }
        events.add(info);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Copied before clearing, so the UploadInfo owns its list and later touches cannot
            // change it.
            ArrayList<MotionEventInfo> gesture = new ArrayList<>(events);
            events.clear();
            AntiCheatCollector.getProcessor().saveData(new UploadInfo(context, type, gesture, gesture.size()));
        }
    }

    /** 1 when the touch lies on the screen, else 0. */
    private static int inArea(MotionEvent motionEvent, DisplayMetrics metrics) {
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        return x >= 0 && y >= 0 && x <= metrics.widthPixels && y <= metrics.heightPixels ? 1 : 0;
    }
}
