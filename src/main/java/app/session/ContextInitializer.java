package app.session;

import android.content.Context;

/**
 * This interface defines a method to initialize
 * {@code Context} instance.
 * 上下文初始化
 */
public interface ContextInitializer {

    /**
     * Initialize a context
     *
     * @param context A context instance.
     * @throws InitException If initializer failed.
     */
    void initialize(final Context context) throws InitException;
}
