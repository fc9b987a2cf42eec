/*
 * Holds one app-wide event stream: post pushes an object into a PublishSubject, and toObservable
 * gives only objects of one class, so subscribers see just what is posted after they subscribe.
 */
package com.belnetia.pov.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus of the SDK: everything posted reaches every subscriber of its class.
 */
public class RxBus {
    private static volatile RxBus mInstance;
    /**
     * toSerialized lets post be called from several threads at once.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
