/*
 * Wraps an RxJava 3 Observable behind the library's own Observable type. Each subscribe variant
 * adapts the caller's Observer or Action1 into an RxSubscriber, subscribes it to the source and
 * returns it as the Subscription used to cancel. delay and flatMap build a new wrapper around the
 * transformed source and leave this one unchanged.
 */
package com.jaltalor.wrapper.rx3;

import android.util.Log;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Desc:RxJava3Observable 封装实现
 * </p>
 */
@SuppressWarnings("ALL")
public class RxObservableWrapper<T> extends Observable<T> {

    /**
     * Raw type. The element type is tracked only by the wrapper's T parameter, and the source is
     * never replaced after construction.
     */
    private final io.reactivex.rxjava3.core.Observable source;

    public RxObservableWrapper(io.reactivex.rxjava3.core.Observable source) {
        this.source = source;
    }

    @Override
    public Subscription subscribe(Observer<? super T> observer) {
        RxSubscriber rxSubscriber = new RxSubscriber<>(observer);
        source.subscribe(rxSubscriber);
        return rxSubscriber;
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        RxSubscriber rxSubscriber = new RxSubscriber<>(observer);
        // Subscription work runs on the io scheduler, and every callback is delivered on the
        // Android main thread.
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
        return rxSubscriber;
    }

    @Override
    public Subscription subscribe(final Action1<? super T> action) {
        // Errors are logged and swallowed and completion is ignored, so only onNext reaches the
        // action.
        RxSubscriber<T> rxSubscriber = new RxSubscriber<>(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.w("rxCore", "subscribe() action error", e);
            }

            @Override
            public void onNext(T t) {
                action.call(t);
            }
        });
        // Unlike subscribe(Observer), items are moved to the main thread before they reach the
        // action.
        source.observeOn(AndroidSchedulers.mainThread()).subscribe(rxSubscriber);
        return rxSubscriber;
    }

    @Override
    public Observable delay(long millisecond) {
        // Delays each emission by the given number of milliseconds. RxJava runs this timer on its
        // computation scheduler.
        return new RxObservableWrapper<>(source.delay(millisecond, TimeUnit.MILLISECONDS));
    }

    @Override
    public <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> mapFunction) {
        // The mapping function must return an RxObservableWrapper, because its inner source is
        // what gets merged. Any other Observable subclass fails with a ClassCastException.
        return new RxObservableWrapper<>(source.flatMap(new Function<T, io.reactivex.rxjava3.core.Observable<R>>() {
            @Override
            public io.reactivex.rxjava3.core.Observable<R> apply(T t) throws Throwable {
                // unwraps the RxJava3 source of the mapped wrapper
                return ((RxObservableWrapper) mapFunction.call(t)).source;
            }
        }));
    }

    @SuppressWarnings("rawtypes")
    private static class RxSubscriber<T> implements Subscription, io.reactivex.rxjava3.core.Observer<T> {
        private final Observer<T> observer;
        /**
         * Set by onSubscribe, and stays null until the source subscribes this object.
         */
        private Disposable disposable;

        public RxSubscriber(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void unsubscribe() {
            // Calling unsubscribe before onSubscribe has run does nothing.
            if (null != disposable) {
                disposable.dispose();
            }
        }

        @Override
        public boolean isUnsubscribed() {
            // Reports false until a disposable has been received and then disposed.
            return null != disposable && disposable.isDisposed();
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            disposable = d;
        }

        @Override
        public void onNext(@NonNull T t) {
            observer.onNext(t);
        }

        @Override
        public void onError(@NonNull Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onComplete() {
            observer.onCompleted();
        }
    }
}
