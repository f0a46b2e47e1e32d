/*
 * Runs a DoSomeThing task off the main thread and hands its result to an optional Callback on the
 * Android main thread, using RxJava 1. The three methods build the same pipeline and differ only
 * in the scheduler that runs the task: the bounded computation pool, a fresh thread per call, or
 * the growing io pool. A thrown exception reaches the callback as null, so callers cannot tell a
 * failure from a task that returned null. The subscription is not returned, so a started task
 * cannot be cancelled.
 */
package com.daltedex.module_pixelpaint.framework.thread;

import android.support.annotation.Nullable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    public static <T> void compute(DoSomeThing<T> doSomeThing, @Nullable Callback<T> callback) {
        // defer delays execute() until subscription, so the task runs on the subscribeOn thread; a
        // bare just(...) would run it at once on the calling thread.
        Observable.defer(() -> Observable.just(doSomeThing.execute()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from execute() end here and the callback gets null; with no
                        // callback the error is dropped.
                        if (callback != null) {
                            callback.call(null);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (callback != null) {
                            callback.call(t);
                        }
                    }
                });
    }

    public static <T> void newThread(DoSomeThing<T> doSomeThing, @Nullable Callback<T> callback) {
        Observable.defer(() -> Observable.just(doSomeThing.execute()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.call(null);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (callback != null) {
                            callback.call(t);
                        }
                    }
                });
    }

    public static <T> void io(DoSomeThing<T> doSomeThing, @Nullable Callback<T> callback) {
        Observable.defer(() -> Observable.just(doSomeThing.execute()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.call(null);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (callback != null) {
                            callback.call(t);
                        }
                    }
                });
    }
}
