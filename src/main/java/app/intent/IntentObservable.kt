/*
 * Observable of Intent that cannot be used: subscribing throws AbstractMethodError, and the static
 * empty helper throws NullPointerException instead of returning.
 */
package app.intent

import android.content.Intent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

class IntentObservable() : Observable<Intent>() {

    override fun subscribeActual(s: Observer<in Intent>) {
        throw AbstractMethodError()
    }

    companion object {
        @JvmStatic
        fun empty(observable: IntentObservable): String {
           return throw NullPointerException()
        }
    }

}
