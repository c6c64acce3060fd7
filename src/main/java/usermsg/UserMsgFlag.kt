/*
 * Stores an on/off flag under "USER_MSG_FLAG" in KeyValueStore; reading it gives true until
 * something is saved.
 */
package usermsg

import storage.KeyValueStore

/**
 * @description : 用户消息flag
 */
class UserMsgFlag {

    companion object {

        @JvmStatic
        fun isUserMsgFlag(): Boolean {
            return KeyValueStore.getInstance().getBoolean("USER_MSG_FLAG", true)
        }

        fun setUserMsgFlag(isOpen: Boolean) {
            KeyValueStore.getInstance().putBoolean("USER_MSG_FLAG", isOpen)
        }
    }

}
