package fx;

import java.util.UUID;

/** Unique ids for file names: a random UUID without dashes. */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
