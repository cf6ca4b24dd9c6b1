/*
 * Posts role data and returns without waiting.
 */
package valmelor.mobile.framework.submit

import android.util.Log
import io.reactivex.schedulers.Schedulers
import valmelor.mobile.framework.http.KYService
import valmelor.mobile.framework.`object`.Extra

/**
 * Sends the game's role data to the server; the answer is only logged.
 */
object KySubmit {

    fun submit(extra: Extra) {
        KYService.service()
            .putRole(extra.toHashMap())
            .subscribeOn(Schedulers.io())
            .subscribe({ Log.d("KySdk", "role submitted") }, { e -> Log.e("KySdk", "role submit failed", e) })
    }
}
