package recorder

import storage.KeyValueStore

/** Counts the user's actions (how often each was done) in the key-value store. */
object ActionRecorder {
    enum class Action {
        CreatePack;

        fun record() {
            KeyValueStore.getInstance().increment("action_count_$name")
        }
    }
}
