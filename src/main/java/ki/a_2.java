/*
 * Observer wrapper that hands values, completion and errors to the downstream observer b one at a
 * time, even when they arrive from several threads. A caller that finds another thread emitting (e
 * true) puts its notification in queue f instead. The emitting thread then drains f through c
 * after delivering its own item. g marks that a terminal event was accepted, and later events are
 * dropped or handed to li.a_2.k.
 */
package ki;

import ji.f_2;

import vh.h_2;

import subscription.EventMessage;

public final class a_2<T> implements h_2<T>, b_2 {
    /**
     * Downstream observer; every notification reaches it through this wrapper.
     */
    final h_2<? super T> b;
    /**
     * When true, a queued error is appended behind pending items; otherwise it is added through
     * q.d.
     */
    final boolean c;

    b_2 d;

    /**
     * Guarded by the lock; true while one thread is delivering to b, and cleared only when c finds
     * the queue empty.
     */
    boolean e;

    /**
     * Created on first need under the lock; c detaches the whole queue before replaying it.
     */
    ji.a_2<Object> f;

    /**
     * Volatile so it can be read without the lock as an early exit; each check is repeated inside
     * the lock.
     */
    volatile boolean g;


    public a_2(h_2<? super T> actual) {
        this(actual, false);
    }

    public a_2(h_2<? super T> actual, boolean delayError) {
        this.b = actual;
        this.c = delayError;
    }

    @Override
    public void a(b_2 d) {
        // The handle is stored, and this wrapper handed downstream, only when bi.b_2.g accepts the
        // current and new handles.
        if (bi.b_2.g(this.d, d)) {
            this.d = d;
            b.a(this);
        }
    }

    @Override
    public void b(T t) {
        if (g) {
            return;
        }
        // A null value disposes the upstream handle and is turned into an error.
        if (t == null) {
            d.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (g) {
                return;
            }
            if (e) {
                ji.a_2<Object> q = f;
                if (q == null) {
                    q = new ji.a_2<Object>(4);
                    f = q;
                }
                q.b(f_2.h(t));
                return;
            }
            e = true;
        }

        // Delivered outside the lock so other threads can queue meanwhile; c then replays what
        // they queued.
        b.b(t);

        c();
    }

    // Delivers queued notifications until the queue is empty or a terminal event was passed on.
    void c() {
        for (; ; ) {
            ji.a_2<Object> q;
            synchronized (this) {
                q = f;
                if (q == null) {
                    // Clearing e under the same lock that found no queue means a concurrent caller
                    // either sees e true and queues, or sees it false and emits itself.
                    e = false;
                    return;
                }
                f = null;
            }

            if (q.a(b)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        d.dispose();
    }


    @Override
    public void onComplete() {
        if (g) {
            return;
        }
        synchronized (this) {
            if (g) {
                return;
            }

            if (e) {
                ji.a_2<Object> q = f;
                if (q == null) {
                    q = new ji.a_2<Object>(4);
                    f = q;
                }
                q.b(f_2.e());
                return;
            }

            g = true;
            e = true;
        }

        b.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (g) {
            // After a terminal event, a later error goes to li.a_2.k instead of downstream.
            li.a_2.k(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (g) {
                reportError = true;
            } else {
                if (e) {
                    // g is set even when the error is only queued, so later calls are rejected
                    // right away.
                    g = true;
                    ji.a_2<Object> q = f;
                    if (q == null) {
                        q = new ji.a_2<Object>(4);
                        f = q;
                    }
                    Object err = f_2.g(t);
                    if (c) {
                        q.b(err);
                    } else {
                        q.d(err);
                    }
                    return;
                }

                g = true;
                e = true;
                reportError = false;
            }
        }
        if (reportError) {
            li.a_2.k(t);
            return;
        }

        b.onError(t);
    }

}
