/*
 * Static entry points that pass their arguments unchanged to e2_2 and return its result; only j
 * forwards to d2_2. Methods taking flags and unused do no handling of their own and pass both
 * values on.
 */
package kj;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class c2_2 {
    public static final z_2 a(y1_2 receiver) {
        return e2_2.a(receiver);
    }

    /**
     * flags and unused are passed to e2_2.b unchanged.
     */
    public static z_2 b(y1_2 receiver, int flags, Object unused) {
        return e2_2.b(receiver,flags,unused);
    }

    public static final void c(y1_2 receiver, String operation, Throwable throwable) {
        e2_2.c(receiver,operation,throwable);
    }

    public static final void d(si.g context, CancellationException reason) {
        e2_2.d(context,reason);
    }

    public static void e(y1_2 receiver, String operation, Throwable throwable, int flags, Object unused) {
        e2_2.e(receiver,operation,throwable,flags,unused);
    }

    public static void f(si.g context, CancellationException reason, int flags, Object unused) {
        e2_2.f(context,reason,flags,unused);
    }

    public static final Object g(y1_2 receiver, si.d_2<? super pi.a0_2> completion) {
        return e2_2.g(receiver,completion);
    }

    public static final void h(si.g context, CancellationException reason) {
        e2_2.h(context,reason);
    }

    public static void i(si.g context, CancellationException reason, int flags, Object unused) {
        e2_2.i(context,reason,flags,unused);
    }

    /**
     * The only method here that forwards to d2_2 rather than e2_2.
     */
    public static final void j(n_2<?> receiver, Future<?> future) {
        d2_2.a(receiver,future);
    }

    /**
     * Returns whatever handle e2_2.j gives back.
     */
    public static final e1_2 k(y1_2 receiver, e1_2 handle) {
        return e2_2.j(receiver,handle);
    }

    public static final void l(y1_2 receiver) {
        e2_2.k(receiver);
    }

    public static final void m(si.g context) {
        e2_2.l(context);
    }

    public static final y1_2 n(si.g context) {
        return e2_2.m(context);
    }

    public static final boolean o(si.g context) {
        return e2_2.n(context);
    }
}
