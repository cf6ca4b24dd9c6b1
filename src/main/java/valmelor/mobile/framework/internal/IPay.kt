/*
 * Pays an order, with an optional map of extra string values.
 */
package valmelor.mobile.framework.internal

import valmelor.mobile.framework.`object`.Pay

interface IPay {
    fun pay(pay: Pay, map: Map<String, String>?)
}
