/*
 * Static entry points that forward their arguments unchanged, mostly to j_2. Only e and f forward
 * to i_2, and those two declare InterruptedException.
 */
package kj;

public final class h_2 {
    public static final <T> t0_2<T> a(m0_2 scope, si.g context, o0_2 start, zi.p_2<? super m0_2, ? super si.d_2<? super T>, ? extends Object> block) {
        return j_2.a(scope,context,start,block);
    }

    /**
     * flags and unused pass to j_2.b unchanged; this is the raw-typed counterpart of a.
     */
    public static t0_2 b(m0_2 scope, si.g context, o0_2 start, zi.p_2 block, int flags, Object unused) {
        return j_2.b(scope,context,start,block,flags,unused);
    }

    public static final y1_2 c(m0_2 scope, si.g context, o0_2 start, zi.p_2<? super m0_2, ? super si.d_2<? super pi.a0_2>, ? extends Object> block) {
        return j_2.c(scope,context,start,block);
    }

    public static y1_2 d(m0_2 scope, si.g context, o0_2 start, zi.p_2 block, int flags, Object unused) {
        return j_2.d(scope,context,start,block,flags,unused);
    }

    /**
     * Any InterruptedException from i_2.a propagates unchanged to the caller.
     */
    public static final <T> T e(si.g context, zi.p_2<? super m0_2, ? super si.d_2<? super T>, ? extends Object> block) throws InterruptedException {
        return i_2.a(context,block);
    }

    public static Object f(si.g context, zi.p_2 block, int flags, Object unused) throws InterruptedException {
        return i_2.b(context,block,flags,unused);
    }

    /**
     * Takes a completion argument and returns Object, not T, passing straight through to j_2.e.
     */
    public static final <T> Object g(si.g context, zi.p_2<? super m0_2, ? super si.d_2<? super T>, ? extends Object> block, si.d_2<? super T> completion) {
        return j_2.e(context,block,completion);
    }
}
