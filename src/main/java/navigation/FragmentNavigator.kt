/*
 * remove collects the matching fragments first and drops them all in a single transaction. execute
 * hands a fresh transaction to an Operation, and add makes one that builds the fragment through
 * the manager's factory. Every commit allows state loss, so it also runs after the state is saved,
 * but such a change can be lost on restore.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/** Runs fragment operations on one manager: remove every fragment of a class, add one by class. */
class FragmentNavigator(private val manager: FragmentManager) {

    fun interface Operation {
        fun apply(transaction: FragmentTransaction, manager: FragmentManager)
    }

    fun remove(type: Class<out Fragment>) {
        val found = manager.fragments.filter { type.isInstance(it) }
        // No match means no transaction at all.
        if (found.isEmpty()) return
        manager.beginTransaction().apply { found.forEach { remove(it) } }.commitAllowingStateLoss()
    }

    fun execute(operation: Operation) {
        manager.beginTransaction().also { operation.apply(it, manager) }.commitAllowingStateLoss()
    }

    companion object {
        /**
         * Going through fragmentFactory lets a factory set on the manager build the fragment from
         * its class name.
         */
        fun add(containerId: Int, classLoader: ClassLoader, type: Class<out Fragment>) = Operation { transaction, manager ->
            transaction.add(containerId, manager.fragmentFactory.instantiate(classLoader, type.name))
        }
    }
}
