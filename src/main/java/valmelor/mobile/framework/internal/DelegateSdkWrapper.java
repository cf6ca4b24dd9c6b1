/*
 * Sends payment and login requests for a DelegateSdk to KYService and turns the replies into SDK
 * state and callbacks. Each request runs on an io thread, and its result is observed on the main
 * thread. pay shows a loading dialog, posts the order fields, then either passes the server's
 * trade number and notify URL to the SDK's own pay step or records a failed order.
 * callLoginSuccess adds the app's package name and signing MD5 to the login fields, then calls
 * setUser and onLoginSuccess, or onLoginCanceled, or exits the process. Callers learn the outcome
 * only through sdk.getCallback(), never through a return value.
 */
package valmelor.mobile.framework.internal;

import android.app.DialogFragment;
import android.os.Handler;
import android.widget.Toast;

import com.didi.virtualapk.Systems;

import java.util.HashMap;
import java.util.Map;

import valmelor.mobile.framework.dialog.LoadingDialog;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.bean.BeanPay;
import valmelor.mobile.framework.http.bean.BeanUser;
import valmelor.mobile.framework.object.Order;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.framework.utils.AndroidUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DelegateSdkWrapper {

    /**
     * A pay whose success() is false is recorded as ORDER_FAILED with its own error and reported
     * without any server call. A successful one reaches the server only while the SDK is logged
     * in. Otherwise the method returns with no callback.
     */
    static void pay(final DelegateSdk sdk, final Pay pay,final Map<String, String> extraParams) {
        if (!pay.success()) {
            sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), pay.getError());
            sdk.getCallback().onPayFailed();
        } else if (sdk.isLogined()) {
            final HashMap<String, String> hashMap = pay.toHashMap();
            // extraParams may be null. Its entries override pay fields with the same key, since
            // putAll runs after toHashMap.
            if(extraParams != null){
                hashMap.putAll(extraParams);
            }
            // The dialog is dismissed first in both the result and the error handler, so it closes
            // on every server outcome.
            final DialogFragment dialog = new LoadingDialog()
                    .setMessage("正在获取\n支付数据")
                    .show(sdk.getActivity());
            // putPay runs on an io thread and is observed on the main thread, because both
            // handlers touch the dialog and the SDK callback.
            KYService.service()
                    .putPay(hashMap, sdk.getPayField())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BeanPay>() {
                        @Override
                        public void accept(BeanPay beanPay) throws Exception {
                            dialog.dismiss();
                            if (beanPay != null) {
                                // IPayValmelor SDKs accept two server results. 0 continues with
                                // sdk.pay, and 1 hands the whole response to payValmelor. Any other
                                // result, or missing data, is a failure.
                                if (sdk instanceof IPayValmelor) {
                                    if (beanPay.getResult()==0&&beanPay.getData()!=null) {
                                        // The server's trade number and notify URL replace the
                                        // local order id and URL before the SDK is asked to
                                        // charge.
                                        pay.setOrderId(beanPay.getData().getTradeSn());
                                        pay.setPayNotifyUrl(beanPay.getData().getNotifyurl());
                                        sdk.pay(pay);
                                    } else if(beanPay.getResult()==1&&beanPay.getData()!=null){
                                        pay.setOrderId(beanPay.getData().getTradeSn());
                                        pay.setPayNotifyUrl(beanPay.getData().getNotifyurl());
                                        ((IPayValmelor) sdk).payValmelor(beanPay,pay);
                                    } else {
                                        sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), pay.getError());
                                        sdk.getCallback().onPayFailed();
                                    }
                                } else {
                                    // Any non-zero result, or result 0 with null data, is a
                                    // failure.
                                    if (beanPay.getResult()!=0||beanPay.getData()==null) {
                                        sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), pay.getError());
                                        sdk.getCallback().onPayFailed();
                                    } else if (beanPay.getResult()==0&&beanPay.getData()!=null) {
                                        // SDKs that are not IPayValmelor also get accessKey,
                                        // orderToken and unionId stored in getPayExtra before
                                        // sdk.pay runs; unionId is taken from getIsUserId.
                                        sdk.getPayExtra().put("accessKey",beanPay.getData().getAccessKey());
                                        sdk.getPayExtra().put("orderToken",beanPay.getData().getOrderToken());
                                        sdk.getPayExtra().put("unionId",beanPay.getData().getIsUserId());
                                        pay.setOrderId(beanPay.getData().getTradeSn());
                                        pay.setPayNotifyUrl(beanPay.getData().getNotifyurl());
                                        sdk.pay(pay);
                                    }
                                }
                            } else {
                                // A null body is treated as a connection failure, so the fixed
                                // message is recorded instead of pay.getError().
                                sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), "服务器连接失败");
                                sdk.getCallback().onPayFailed();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dialog.dismiss();
                            // Network or parsing errors are recorded with the same fixed message
                            // as a null body.
                            sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), "服务器连接失败");
                            sdk.getCallback().onPayFailed();
                        }
                    });
        }
    }


    /**
     * kv must be non-null and mutable, since package and md5value are written into it and replace
     * any caller entries under those keys. The md5value is the hex MD5 of the first signing
     * certificate, from AndroidUtils.
     */
    static void callLoginSuccess(final DelegateSdk sdk,Map<String,String> kv){

        kv.put("package",AndroidUtils.getApplicationId(Systems.getContext()));
        kv.put("md5value",AndroidUtils.getApplicationMd5(Systems.getContext()));


        KYService.service()
                .putLogin(kv)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BeanUser>() {
                               @Override
                               public void accept(BeanUser user) throws Exception {
                                   // A null reply shows a toast and counts as a cancel, not a
                                   // failure, so the caller sees onLoginCanceled.
                                   if (user == null) {
                                       Toast.makeText(sdk.getActivity(), "无法获取用户信息", Toast.LENGTH_SHORT).show();
                                       sdk.getCallback().onLoginCanceled();
                                   } else {
                                       int code =user.getCode();
                                       BeanUser.User info = user.getData();
                                       // Code 1304 shows a toast and ends the process with
                                       // System.exit(0) after 500 ms, which leaves the toast time
                                       // to appear. No login callback fires on this path.
                                       if (code == 1304){
                                           Toast.makeText(sdk.getActivity(), "非法渠道!!!!", Toast.LENGTH_SHORT).show();
                                           new Handler().postDelayed(
                                                   new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           System.exit(0);
                                                       }
                                                   },500
                                           );
                                       }else  if (code == 0 && info != null) {
                                           sdk.setUser(info.getUserId(), info.getUserName(),info.getAccessToken());
                                           sdk.getCallback().onLoginSuccess();
                                       } else {
                                           // Any other code shows the server's error text and
                                           // reports a cancel.
                                           Toast.makeText(sdk.getActivity(), user.getError(), Toast.LENGTH_SHORT).show();
                                           sdk.getCallback().onLoginCanceled();
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed request is handled like a null reply: toast, then
                                   // onLoginCanceled.
                                   Toast.makeText(sdk.getActivity(), "无法获取用户信息", Toast.LENGTH_SHORT).show();
                                   sdk.getCallback().onLoginCanceled();
                               }
                           }
                );
    }
}
