/*
 * Subtracts store.a.f() from store.d.f() and passes store, that difference and a new V_2(null, 7)
 * to x.c_2.k.
 */
package app.helper

import U.V_2
import V.H0_2
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectStatus(store: H0_2) {
    val completeStatus = store.d.f()
    val pendingStatus = store.a.f()
    x.c_2.k(store, completeStatus - pendingStatus, V_2(null, 7))
}
