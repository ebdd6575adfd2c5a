/*
 * Two suspend functions that forward their arguments to helper calls. runSyncFirst passes a value
 * from tt2.a, with every parameter, to tb0.g. runSyncSecond builds localDeferred, then branches on
 * what tt2.h returns.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart

suspend fun runSyncFirst(
    coroutineScope: gs2,
    outerCall: nt,
    repository: im,
    scheduleQueryTask: r,
    scheduleApiService: je1,
    localDataSource: p
) {
    val innerCall = tt2.a(coroutineScope, false, PointerEventPass.Initial)
    tb0.g(coroutineScope, innerCall, outerCall, repository, scheduleQueryTask, scheduleApiService, localDataSource)
}

suspend fun runSyncSecond(
    coroutineScope: CoroutineScope,
    outerScope: gs2,
    dataProvider: xv2,
    scheduleQueryTask: ba,
    scheduleApiService: r22
) {
    val localDeferred = w23.F(coroutineScope, null, CoroutineStart.UNDISPATCHED, nt2(scheduleApiService, null, 0), 1)
    val remoteCache = tt2.b(outerScope, 3)
    remoteCache.a()
    // This uses reference identity, so an equal but distinct object still takes the branch.
    if (dataProvider !== tt2.a) {
        tt2.e(coroutineScope, localDeferred, j(dataProvider, scheduleApiService, remoteCache, null, 22))
    }
    val finalCache = tt2.h(outerScope, PointerEventPass.Main)
    // On null, the mt2 built with 0 is passed and the function returns before scheduleQueryTask.i.
    // Otherwise, the one built with 1 is passed.
    if (finalCache == null) {
        tt2.e(coroutineScope, localDeferred, mt2(scheduleApiService, null, 0))
        return
    }
    finalCache.a()
    tt2.e(coroutineScope, localDeferred, mt2(scheduleApiService, null, 1))
    val parsedDays = finalCache.c
    scheduleQueryTask.i(fr1(parsedDays))
}
