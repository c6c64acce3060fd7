/*
 * An extension that gives any FragmentManager a new FragmentNavigator built around it on each
 * call.
 */
package fragment

import androidx.fragment.app.FragmentManager
import navigation.FragmentNavigator

fun FragmentManager.navigator(): FragmentNavigator = FragmentNavigator(this)
