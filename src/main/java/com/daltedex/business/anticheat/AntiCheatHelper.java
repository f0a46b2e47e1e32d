/*
 * Keeps one shared instance that, after init, watches the accelerometer while the app is in the
 * foreground and records a battery receiver; it also offers static network helpers. The app-state
 * listener registers the sensor listener on entering the foreground, after resetting the
 * processor's send count, and unregisters it on entering the background. Accepted accelerometer
 * samples set a sticky isMoveInSection flag, which callers read and then clear with
 * resetMoveState. collectMainPageInfo hands touch events to MotionEventProcessor.MAIN_PAGE only
 * when the account's init config enables anticheat.
 */
package com.daltedex.business.anticheat;

import android.app.Activity;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Proxy;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.AppStateChangedListener;
import com.game.matrix_crazygame.b;

import java.lang.ref.WeakReference;

public class AntiCheatHelper {

    private static AntiCheatHelper mHelper;
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;// 注册加速计传感器

    public static AntiCheatHelper get() {
        if (mHelper == null) {
            synchronized (AntiCheatHelper.class) {
                if (mHelper == null) {
                    mHelper = new AntiCheatHelper();
                }
            }
        }
        return mHelper;
    }

    private AntiCheatHelper() {

    }

    /**
     * Each call adds another app-state listener and registers another battery receiver, so init is
     * meant to run once.
     */
    public void init() {
        bbase.tracer().addAppStateChangedListener(new AppStateChangedListener() {
            @Override
            public void onAppEnterForeground(String activityName, WeakReference<Activity> activity) {
                AntiCheatCollector.getProcessor().resetSendCount();
                registerSensorEventListener();
            }

            @Override
            public void onAppEnterBackground(String activityName, WeakReference<Activity> activity) {
                unregisterSensorEventListener();
            }
        });
        registerBatteryReceiver();
    }

    public void collectMainPageInfo(MotionEvent motionEvent) {
        if (bbase.account().getInit().isAnticheat()) {
            MotionEventProcessor.MAIN_PAGE.process(bbase.app(), motionEvent);
        }
    }

    /*************************************注册 Sensor 检测加速度**************************************/
    private static final float THRESHOLD_MOVE = 1F;

    /**
     * These fields start at zero. The first accepted sample is therefore measured against a zero
     * vector and a time of 0.
     */
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * The flag is set by the sensor callback and only cleared by resetMoveState. It therefore
     * covers every sample since the last reset.
     */
    private boolean isMoveInSection;

    void resetMoveState() {
        isMoveInSection = false;
    }

    boolean isMoveInSection() {
        return isMoveInSection;
    }

    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            long currentTime = SystemClock.elapsedRealtime();
            long timeInterval = currentTime - lastUpdateTime;
            // A rejected sample also leaves the stored axis values and time unchanged, so the next
            // delta spans from the last accepted sample.
            if (timeInterval < 100) {// 只有两次加速度采样的时间间隔不小于 100 ms，才有效
                return;
            }
            lastUpdateTime = currentTime;
            float[] values = event.values;
            if (values == null || values.length < 3) {
                return;
            }
            float x = values[0];
            float y = values[1];
            float z = values[2];
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // This is the change in acceleration per 100 ms. A delta of (2, 0, 0) over 200 ms
            // gives 2/200*100 = 1.0, which reaches the threshold. A delta of (0.5, 0, 0) over 100
            // ms gives 0.5, which does not.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
            if (speed >= THRESHOLD_MOVE) {
                isMoveInSection = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 开始检测 sensor 加速度
     * 应用进入前台时注册监听；进入后台时注销监听
     */
    private void registerSensorEventListener() {
        // The manager is fetched once and kept, because unregisterSensorEventListener needs the
        // same instance.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) bbase.app().getSystemService(b.a("OwACHwBS"));
        }
        if (mSensorManager != null) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Normal delay delivers samples often enough that the 100 ms gate above drops many of
            // them.
            mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensorEventListener() {
        if (mSensorManager != null) {
            // Only the sensor stored by the last registration is unregistered.
            mSensorManager.unregisterListener(mSensorEventListener, mAccelerometerSensor);
        }
    }

    private void registerBatteryReceiver() {
        BBaseBatteryReceiver batteryReceiver = new BBaseBatteryReceiver();
        IntentFilter filter = new IntentFilter();
        // The intent action is decoded through b.a at runtime.
        filter.addAction(b.a("KQsIHgBJM0EbAhAtCxhCDkMjBh0CSgokODgqcg4wMSQlBiIpKA=="));
        bbase.app().registerReceiver(batteryReceiver, filter);
    }

    /**
     * Returns -1 in these cases: no ConnectivityManager, API level below 23, no active network, or
     * any exception while reading capabilities. Otherwise it returns the link's downstream
     * bandwidth in kbps.
     */
    static long getLinkDownstreamBandwidthKbps() {
        ConnectivityManager manager = (ConnectivityManager) bbase.app().getSystemService(b.a("KwoCAgpDIwYEBRAx"));
        if (manager == null)
            return -1;
        long downSpeed = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Network activeNetwork = manager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
                    downSpeed = capabilities.getLinkDownstreamBandwidthKbps();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downSpeed;
    }

    public static String getProxy() {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // With no proxy configured the host can be null, and concatenation writes it as "null"
        // next to the port.
        return host + b.a("cg==") + port;
    }

}
