/*
 * Holds the state, id, price and error of one payment, set through chained setters and read by the
 * caller.
 */
package valmelor.mobile.framework.`object`

/**
 * The outcome of the last payment.
 */
class Order {

    companion object {
        val ORDER_SUCCESS = 0
        val ORDER_FAILED = 1
        val ORDER_CANCEL = 2
    }

    /**
     * Starts as ORDER_FAILED, so an Order whose state was never set reads as failed rather than as
     * success (0).
     */
    private var orderState: Int = ORDER_FAILED
    private var orderId: String = ""
    private var orderPrice: String = ""
    private var errorMessage: String = ""

    fun setOrderState(state: Int): Order { orderState = state; return this }
    fun setOrderId(id: String): Order { orderId = id; return this }
    fun setOrderPrice(price: String): Order { orderPrice = price; return this }
    fun setErrorMessage(message: String): Order { errorMessage = message; return this }

    fun getOrderState(): Int = orderState
    fun getOrderId(): String = orderId
    fun getErrorMessage(): String = errorMessage
}
