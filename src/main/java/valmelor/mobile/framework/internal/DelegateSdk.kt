/*
 * Holds the state of one SDK delegate: the activity and callback from init, the current user,
 * order and extra, plus an untyped key-value store. Pay and login-success calls go to
 * DelegateSdkWrapper along with this instance. The pay-outcome methods set the order state and
 * then notify the callback. init must run before anything that reads the activity or callback,
 * because those lateinit fields throw until assigned.
 */
package valmelor.mobile.framework.internal

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.`object`.Extra
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.`object`.PayExtra
import valmelor.mobile.framework.`object`.User

abstract class DelegateSdk: ISdk, IExtra, IPay {

    /**
     * Assigned only in init; startActivity and getActivity throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var mActivity: Activity
    private lateinit var mCallback: Callback
    private var mOrder: Order = Order()
    private var mUser: User = User()
    private var mExtra: Extra = Extra()

    /**
     * Free-form per-instance storage: put overwrites an existing key, and get returns null for an
     * absent one.
     */
    private val hashMap = HashMap<String, Any>()

    protected var payField = "pay"
    protected var payExtra: PayExtra = PayExtra()

    override fun init(activity: Activity, callback: Callback) {
        this.mActivity = activity
        this.mCallback = callback
    }

    override fun pay(pay: Pay, map: Map<String, String>?) {
        DelegateSdkWrapper.pay(this, pay, map)
    }

    /**
     * Blanks all three user fields, so isLogined returns false afterwards.
     */
    override fun logout() {
        this.setUser("", "", "")
    }

    override fun extra(): Extra { return this.mExtra }
    override fun submit(extra: Extra) { this.mExtra = extra}

    override fun user(): User { return this.mUser }

    override fun order(): Order {
        return this.mOrder
    }

    fun startActivity(intent: Intent) {
        this.mActivity.startActivity(intent)
    }

    fun getActivity(): Activity { return this.mActivity}

    fun getCallback(): Callback { return this.mCallback }

    fun setUser(user: User): DelegateSdk {
        this.mUser = user
        return this
    }

    /**
     * Updates the fields through the User's setters instead of swapping in a new object, unlike
     * setUser(User).
     */
    fun setUser(uid: String, username: String, token: String): DelegateSdk {
        this.mUser.setUserId(uid).setUserName(username).setAccessToken(token)
        return this
    }

    fun setOrder(order: Order): DelegateSdk {
        this.mOrder = order
        return this
    }

    fun setOrder(state: Int, orderid: String, price: String, message: String): DelegateSdk {
        this.mOrder.setOrderState(state).setOrderId(orderid).setOrderPrice(price).setErrorMessage(message)
        return this
    }

    fun callLoginSuccess(params: Map<String,String>) {
        DelegateSdkWrapper.callLoginSuccess(this, params)
    }

    fun callLoginCanceled() {
        this.getCallback().onLoginCanceled()
    }

    /**
     * The order state is set before the callback fires, so a callback that reads order() sees the
     * final state.
     */
    fun callPaySuccess() {
        mOrder.setOrderState(Order.ORDER_SUCCESS)
        this.getCallback().onPaySuccess()
    }

    fun callPayFailed() {
        mOrder.setOrderState(Order.ORDER_FAILED)
        this.getCallback().onPayFailed()
    }

    fun callPayCanceled() {
        mOrder.setOrderState(Order.ORDER_CANCEL)
        this.getCallback().onPayCanceled()
    }

    /**
     * All three fields must be non-empty; for example, a userId and token with an empty userName
     * still returns false.
     */
    fun isLogined(): Boolean { return !TextUtils.isEmpty(mUser.userId) && !TextUtils.isEmpty(mUser.accessToken) && !TextUtils.isEmpty(mUser.userName) }

    fun put(key: String, value: Any) {
        hashMap[key] = value
    }

    fun get(key: String): Any? {
        return hashMap[key]
    }
}
