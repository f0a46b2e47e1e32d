/*
 * Builds a MotionEventInfo snapshot of a single touch event, with each reading turned into a
 * string: pressures are scaled by 100, coordinates and contact sizes are converted from pixels to
 * dp, the event's batched history samples are summed, and a flag comes from scanning the current
 * call stack. It also holds a lazily created shared AntiCheatProcessor and an optional
 * CollectAssist hook whose getMIsOk value is copied into every snapshot while one is set.
 */
package com.daltedex.business.anticheat;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.game.matrix_crazygame.b;

import java.util.Arrays;

public class AntiCheatCollector {

    /**
     * The null check is repeated inside the class lock, so a thread that waited for the lock
     * reuses the instance another thread has just created.
     */
    public static AntiCheatProcessor getProcessor() {
        if (antiCheatProcessor == null) {
            synchronized (AntiCheatCollector.class) {
                if (antiCheatProcessor == null)
                    antiCheatProcessor = new AntiCheatProcessor();
            }
        }
        return antiCheatProcessor;
    }

    static MotionEventInfo collect(MotionEvent motionEvent, DisplayMetrics displayMetrics, String group, int inActivityArea) {
        MotionEventInfo motionEventInfo = new MotionEventInfo();
        motionEventInfo.in_active_area = String.valueOf(inActivityArea);
        motionEventInfo.group = group;
        motionEventInfo.action = String.valueOf(motionEvent.getAction());
        // Only ACTION_UP events get press_time; other actions leave it unset. For example, down at
        // 1000 ms and up at 1150 ms gives "150".
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            motionEventInfo.press_time = String.valueOf(motionEvent.getEventTime() - motionEvent.getDownTime());
        }
        // Scaling by 100 keeps two decimals as an integer, so a pressure of 0.42 becomes "42".
        motionEventInfo.pressure = String.valueOf(Math.round(motionEvent.getPressure() * 100));
        motionEventInfo.obscured = String.valueOf((motionEvent.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        // accumulated_pressure是触屏的总压感的大小
        long pressureSum = 0;
        // accumulated_touch_major_distance是触屏的总触屏主轴，单位为dp
        long touchMajorSum = 0;
        // accumulated_touch_minor_distance是触屏的总触屏副轴，单位为dp
        long touchMinorSum = 0;
        // These history samples are the moves batched into this event; with no history all three
        // sums stay 0. Without display metrics only the pressure sum grows.
        for (int i = 0; i < motionEvent.getHistorySize(); ++i) {
            pressureSum += Math.round(motionEvent.getHistoricalPressure(i) * 100);
            if (displayMetrics != null) {
                // The size is in dp times 100: a 30 px touch major at density 3.0 gives 30*100/3 =
                // 1000.
                touchMajorSum += Math.round(motionEvent.getHistoricalTouchMajor(i) * 100 / displayMetrics.density);
                touchMinorSum += Math.round(motionEvent.getHistoricalTouchMinor(i) * 100 / displayMetrics.density);
            }
        }
        motionEventInfo.accumulated_pressure = String.valueOf(pressureSum);
        motionEventInfo.accumulated_touch_major_distance = String.valueOf(touchMajorSum);
        motionEventInfo.accumulated_touch_minor_distance = String.valueOf(touchMinorSum);

        // Without display metrics, these four fields stay unset.
        if (displayMetrics != null) {
            // 每次触摸的X坐标，单位dp
            motionEventInfo.horizontal_distance = String.valueOf(Math.round(motionEvent.getX() / displayMetrics.density));
            // 每次触摸的Y坐标，单位dp
            motionEventInfo.vertical_distance = String.valueOf(Math.round(motionEvent.getY() / displayMetrics.density));
            // touch_major_distance是触屏的触屏主轴，单位为dp
            motionEventInfo.touch_major_distance = String.valueOf(Math.round(motionEvent.getTouchMajor() * 100 / displayMetrics.density));
            // touch_minor_distance是触屏的触屏副轴，单位为dp
            motionEventInfo.touch_minor_distance = String.valueOf(Math.round(motionEvent.getTouchMinor() * 100 / displayMetrics.density));
        }
        motionEventInfo.source = String.valueOf((long) motionEvent.getSource());
        // Only the first pointer's tool type is recorded.
        motionEventInfo.tool_type = String.valueOf((long) motionEvent.getToolType(0));
        motionEventInfo.device_id = String.valueOf((long) motionEvent.getDeviceId());
        motionEventInfo.keyword = checkKeyword();

        // With no assist set, the value is "1".
        if (mCollectAssist != null) {
            motionEventInfo.m_is_ok = mCollectAssist.getMIsOk();
        } else {
            //默认为1
            motionEventInfo.m_is_ok = String.valueOf(1);
        }
        return motionEventInfo;
    }

    private static AntiCheatProcessor antiCheatProcessor;

    /**
     * Returns 1 when the calling thread's stack trace, as text, contains any of three strings
     * decoded through b.a, otherwise 0.
     */
    private static int checkKeyword() {
        String threads = Arrays.toString(Thread.currentThread().getStackTrace());
        return threads.contains(b.a("OAAeCgBSOiweBQcj"))
                || threads.contains(b.a("OxUFCApS"))
                || threads.contains(b.a("KxcNGwNFJQ==")) ? 1 : 0;
    }

    private static CollectAssist mCollectAssist;

    public static void setCollectAssist(CollectAssist collectAssist) {
        mCollectAssist = collectAssist;
    }

    public interface CollectAssist {

        String getMIsOk();
    }
}
