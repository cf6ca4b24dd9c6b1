/*
 * Lets an SDK complete a payment using the server's BeanPay together with the game's Pay.
 */
package valmelor.mobile.framework.internal

import valmelor.mobile.framework.http.bean.BeanPay
import valmelor.mobile.framework.`object`.Pay

/**
 * An SDK that pays through the server's own order when the pay call answers result 1.
 */
interface IPayValmelor {
    fun payValmelor(beanPay: BeanPay, pay: Pay)
}
