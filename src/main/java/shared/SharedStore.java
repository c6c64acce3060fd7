/*
 * Holds one process-wide store that creates its z_2 on the first getCached call and returns that
 * same one on later calls.
 */
package shared;

import androidx.annotation.NonNull;

import zj.z_2;

public class SharedStore {
    public static final SharedStore INSTANCE = new SharedStore();
    private z_2 cached;

    @NonNull
    public z_2 getCached() {
        if (cached == null) {
            cached = new z_2();
        }
        return cached;
    }

    private SharedStore() {
    }
}
