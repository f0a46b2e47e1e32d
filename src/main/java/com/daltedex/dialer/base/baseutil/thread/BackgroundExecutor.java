package com.daltedex.dialer.base.baseutil.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Background work of the app. The schedulers serve rx chains; execute() runs a Runnable after an
 * optional delay. Tasks that share a serial id run one after another, in the order they were
 * handed in (a task's delay counts from when it was handed in). A task id lets cancelAll() drop
 * the tasks that have not started, and interrupt started ones when asked to.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        IO
    }

    /** Tasks handed in and not finished, in order; per serial id, the first one is the active one. */
    private static final List<Task> sTasks = new ArrayList<>();

    public static Scheduler postui() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler network() {
        return Schedulers.io();
    }

    public static Scheduler intervalFg() {
        return Schedulers.computation();
    }

    public static void execute(Runnable runnable, ThreadType type) {
        execute(runnable, null, 0L, null, type);
    }

    public static void execute(Runnable runnable, long delayMillis, ThreadType type) {
        execute(runnable, null, delayMillis, null, type);
    }

    public static void execute(Runnable runnable, String taskId, String serialId, ThreadType type) {
        execute(runnable, taskId, 0L, serialId, type);
    }

    public static void execute(Runnable runnable, String taskId, long delayMillis, String serialId, ThreadType type) {
        synchronized (BackgroundExecutor.class) {
            // targetTime is absolute. A queued task whose delay ran out while it waited therefore
            // starts at once.
            Task task = new Task(runnable, taskId, now() + delayMillis, serialId, scheduler(type));
            // Computed before the add, so a task never waits on itself. A task waits only while an
            // earlier task of its serial id is still listed.
            boolean waits = serialId != null && nextOf(serialId) != null;
            sTasks.add(task);
            if (!waits) {
                task.schedule();
            }
        }
    }

    public static void cancelAll(String taskId, boolean mayInterruptIfRunning) {
        synchronized (BackgroundExecutor.class) {
            // Iterates over a copy because finish() removes from sTasks. A null taskId matches no
            // task.
            for (Task task : new ArrayList<>(sTasks)) {
                if (taskId == null || !taskId.equals(task.id)) {
                    continue;
                }
                // A task not yet run is marked so call() returns early. finish() then starts the
                // next task of its serial queue.
                if (!task.started) {
                    task.cancelled = true;
                    if (task.subscription != null) {
                        task.subscription.unsubscribe();
                    }
                    finish(task);
                } else if (mayInterruptIfRunning) {
                    task.subscription.unsubscribe();
                }
            }
        }
    }

    private static long now() {
        // nanoTime is monotonic, so wall-clock changes do not shift delays.
        return System.nanoTime() / 1000000L;
    }

    /**
     * Every ThreadType maps to the io scheduler.
     */
    private static Scheduler scheduler(ThreadType type) {
        return Schedulers.io();
    }

    private static Task nextOf(String serialId) {
        for (Task task : sTasks) {
            if (serialId.equals(task.serial)) {
                return task;
            }
        }
        return null;
    }

    /** Drops a finished or cancelled task and starts the next one of its serial queue. */
    private static void finish(Task task) {
        synchronized (BackgroundExecutor.class) {
            // A task already removed is not finished twice, so the next task of its queue is not
            // started twice.
            if (!sTasks.remove(task) || task.serial == null) {
                return;
            }
            Task next = nextOf(task.serial);
            // A next task that already has a subscription is already scheduled.
            if (next != null && next.subscription == null) {
                next.schedule();
            }
        }
    }

    private static final class Task implements Action0 {
        final Runnable runnable;
        final String id;
        final long targetTime;
        final String serial;
        final Scheduler scheduler;
        Subscription subscription;
        boolean started;
        boolean cancelled;

        Task(Runnable runnable, String id, long targetTime, String serial, Scheduler scheduler) {
            this.runnable = runnable;
            this.id = id;
            this.targetTime = targetTime;
            this.serial = serial;
            this.scheduler = scheduler;
        }

        void schedule() {
            // Example: targetTime 1000 at now 1300 gives a delay of 0, not -300.
            long delay = Math.max(0L, targetTime - now());
            Scheduler.Worker worker = scheduler.createWorker();
            // The worker is kept as the subscription, so unsubscribing it cancels the pending
            // action.
            subscription = worker;
            worker.schedule(this, delay, TimeUnit.MILLISECONDS);
        }

        @Override
        public void call() {
            // Checked and set under the lock, so a task is either cancelled before it starts or
            // counted as started, never both.
            synchronized (BackgroundExecutor.class) {
                if (cancelled) {
                    return;
                }
                started = true;
            }
            try {
                // Runs outside the lock, so a long task does not block execute() or cancelAll().
                runnable.run();
            } finally {
                // finish() runs even when run() throws, so the serial queue moves on. The worker
                // is released after.
                finish(this);
                subscription.unsubscribe();
            }
        }
    }
}
