/*
 * Lets replaceable hooks intercept creation of the main Scheduler and decorate schedulers. With no
 * handler set, the Callable is called directly or the scheduler is returned unchanged. Throwables
 * from the callable or a handler are passed to ExceptionHelper.wrap, and its result is thrown.
 */
package rx.plugins;

import rx.functions.Function;

import java.util.concurrent.Callable;

import rx.core.Scheduler;

import rx.util.ExceptionHelper;

public final class SchedulerPlugins {

    private static volatile Function<Callable<Scheduler>, Scheduler> onInitHandler;

    private static volatile Function<Scheduler, Scheduler> onSchedulerHandler;

    static <T, R> R callSafely(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrap(ex);
        }
    }

    static Scheduler invokeSchedulerHandler(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> s) {
        Scheduler scheduler = callSafely(f, s);
        // A null from the init handler is rejected just as in callScheduler, so initMainScheduler
        // never returns null.
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler callScheduler(Callable<Scheduler> s) {
        try {
            Scheduler scheduler = s.call();
            if (scheduler == null) {
                // This exception is thrown inside the try, so it also passes through
                // ExceptionHelper.wrap.
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;

        } catch (Throwable ex) {
            throw ExceptionHelper.wrap(ex);
        }
    }

    public static Scheduler initMainScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        // The volatile field is read once into a local, so the null check and the call use the
        // same handler even if another thread swaps it.
        Function<Callable<Scheduler>, Scheduler> f = onInitHandler;
        if (f == null) {
            return callScheduler(scheduler);
        }
        return invokeSchedulerHandler(f, scheduler);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Function<Scheduler, Scheduler> f = onSchedulerHandler;
        if (f == null) {
            return scheduler;
        }
        return callSafely(f, scheduler);
    }
}
