/*
 * Adapts an RxJava 3 PublishSubject into the library's RxBus. send and post push items into one
 * shared subject, and each toObservable variant wraps a filtered view of that subject. Subscribers
 * only see items emitted after they subscribe.
 */
package com.jaltalor.wrapper.rx3;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxBus;
import com.jaltalor.rxcore.RxMessage;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

public class RxBusImpl implements RxBus {

    /**
     * Serialized so that onNext calls made from several threads are delivered one at a time.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    @SuppressWarnings("unchecked")
    @Override
    public void send(Object o) {
        subject.onNext(o);
    }

    @Override
    public Observable<Object> toObservable() {
        return new RxObservableWrapper<>(subject);
    }

    @Override
    public <T> Observable<T> toObservable(Class<T> type) {
        return new RxObservableWrapper<>(subject.ofType(type));
    }

    @Override
    public void post(int code, Object o) {
        // Wraps the payload together with its code so that code-keyed subscribers can pick it out.
        subject.onNext(new RxMessage(code, o));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Observable<T> toObservable(final int code, Class<T> type) {
        // Keeps only RxMessage items whose code matches, unwraps the payload and casts it to the
        // requested type. A payload of another type ends the stream with a ClassCastException.
        return new RxObservableWrapper<>(subject.ofType(RxMessage.class)
                .filter(new Predicate<RxMessage>() {
                    @Override
                    public boolean test(RxMessage rxMessage) throws Throwable {
                        return rxMessage.getCode() == code;
                    }
                }).map(new Function<RxMessage, Object>() {
                    @Override
                    public Object apply(RxMessage rxMessage) throws Throwable {
                        return rxMessage.getObject();
                    }
                }).cast(type));
    }

    @Override
    public boolean hasObservers() {
        return subject.hasObservers();
    }
}
