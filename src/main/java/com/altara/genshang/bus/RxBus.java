package com.altara.genshang.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus between screens. A sticky event stays for its type, so a screen opened after it was
 * posted still receives the latest one.
 */
public class RxBus {

    private static final RxBus rxBus = new RxBus();
    /**
     * SerializedSubject serialises onNext calls coming from several threads, which a bare
     * PublishSubject needs.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    /**
     * Keyed by the event's exact class, so a sticky subclass event is not found by its superclass
     * type.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxBus getRxBus() {
        return rxBus;
    }

    public void postEvent(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public void postStickEvent(Object event) {
        // Stored before posting, so a subscriber that attaches in between still gets it through
        // startWith.
        stickyEvents.put(event.getClass(), event);
        postEvent(event);
    }

    public <T> Observable<T> toStickObservable(Class<T> eventType) {
        Observable<T> observable = bus.ofType(eventType);
        Object event = stickyEvents.get(eventType);
        if (event != null) {
            // Replays the stored event and then live ones; the event is never removed, so every
            // later subscriber gets it too.
            return observable.startWith(eventType.cast(event));
        }
        return observable;
    }
}
