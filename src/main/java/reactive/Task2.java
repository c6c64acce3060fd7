/*
 * Wraps one Observable and exposes only creation, concatenation and subscribe. Every factory
 * returns a new wrapper, so a Task2 never changes after construction.
 */
package reactive;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/** A chain of steps that emit items: RxJava's Observable under the name its callers use. */
public final class Task2 {
    private final Observable<Object> observable;

    private Task2(Observable<Object> observable) {
        this.observable = observable;
    }

    public static Task2 create(ObservableOnSubscribe<Object> source) {
        return new Task2(Observable.create(source));
    }

    public static Task2 just(Object item) {
        return new Task2(Observable.just(item));
    }

    public static Task2 concat(Task2 first, Task2 second) {
        // Subscribes to second only after first completes; an error in first ends the chain
        // without running second.
        return new Task2(Observable.concat(first.observable, second.observable));
    }

    public Disposable subscribe(Consumer<Object> onNext, Consumer<Throwable> onError) {
        // The returned Disposable cancels the chain, and onError gets errors from any step.
        return observable.subscribe(onNext, onError);
    }
}
