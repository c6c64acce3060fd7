/*
 * A shared, zero-length array of nullable Unit continuations, reusable wherever nothing needs
 * resuming.
 */
package app.flow

import kotlin.coroutines.Continuation

@JvmField
val NO_RESUMIERS = arrayOfNulls<Continuation<Unit>>(0)
