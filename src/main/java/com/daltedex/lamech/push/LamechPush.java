package com.daltedex.lamech.push;

/**
 * Entry of the Lamech push SDK used by the app: the main page reports each resume with the names of
 * the startup and main activities, so an opened push knows which activity to bring up (the main one
 * while the app runs, else the startup one).
 */
public class LamechPush {
    /**
     * These are volatile so that a push handled on another thread sees the latest names and time.
     */
    private static volatile String sStartupActivityName;
    private static volatile String sMainActivityName;
    private static volatile long sMainActivityResumeTime;

    public static void onMainActivityResume(String startupActivityName, String mainActivityName) {
        sStartupActivityName = startupActivityName;
        sMainActivityName = mainActivityName;
        // Set on every resume, so this records the time of the latest resume.
        sMainActivityResumeTime = System.currentTimeMillis();
    }
}
