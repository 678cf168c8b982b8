/*
 * Factory that hands out RxJava 3 backed objects: a fresh, independent RxBusImpl on each call,
 * main-thread timers, and one-shot observables, all wrapped in RxObservableWrapper.
 */
package com.jaltalor.wrapper.rx3;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxBus;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Desc:RxJava3静态实现类
 * </p>
 */
public class StaticObservableImpl implements StaticObservable {

    @Override
    public RxBus createRxBus() {
        return new RxBusImpl();
    }

    @Override
    public Observable<Long> interval(long time, long interval, TimeUnit timeUnit) {
        // Emits 0, 1, 2 and so on, first after time and then once every interval, on the main
        // thread.
        return new RxObservableWrapper<>(io.reactivex.rxjava3.core.Observable.interval(
                time, interval, timeUnit, AndroidSchedulers.mainThread()));
    }

    @Override
    public <T> Observable<T> create(final Func1<Void, T> onSubscribe) {
        // a single placeholder item triggers the supplied function once per subscription
        return new RxObservableWrapper<>(io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe<String>) emitter -> {
            emitter.onNext("");
            emitter.onComplete();
        }).map(s -> {
            // The function is called with null on the subscribing thread. Its result is emitted
            // once before the stream completes.
            return onSubscribe.call(null);
        }));
    }
}
