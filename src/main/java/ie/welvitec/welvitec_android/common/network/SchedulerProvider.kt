/*
 * Hands out the RxJava schedulers for UI work and for I/O.
 */
package ie.welvitec.welvitec_android.common.network

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun ui(): Scheduler
    fun io(): Scheduler
}
