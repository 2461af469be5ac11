/*
 * Supplies RxJava schedulers: ui() gives the Android main thread, io() RxJava's shared I/O
 * scheduler.
 */
package ie.welvitec.welvitec_android.common.network

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulerProvider : SchedulerProvider {
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()

    override fun io(): Scheduler = Schedulers.io()
}
