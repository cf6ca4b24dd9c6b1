/*
 * Connects the Unity game to the platform SDK in both directions. Unity calls the static methods
 * (Login, Pay, UploadRoleInfo and so on), which reach the SDK on the UI thread through the shared
 * s_me instance. The SDK answers through the Callback methods, which build a JSON object with a
 * "key", usually a "code" (0 for success, 1 for cancel or failure) and a "result", and post it to
 * the Unity object and method named in GameActivity. Every lifecycle override calls super and then
 * forwards the same event to the SDK. Login stores the user id and token in static fields.
 */
package com.jalvaro.valmelor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvilin.common.GameActivity;
import com.ralvilin.common.Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.object.Extra;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.framework.object.User;

public class MainActivity extends GameActivity implements Callback{

    /**
     * Filled by onLoginSuccess on each login and sent to Unity with it. Being static, they outlive
     * this Activity instance but not the process, and logout leaves them as they were.
     */
    private static String uId;
    private static String userToken;

    /**
     * super runs first so that GameActivity sets s_me, restores the camera temp file and starts
     * voice before the SDK is set up. Every static bridge method needs s_me, so none may be called
     * before this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInit();
    }

    /**
     * This Activity is passed as both the context and the Callback, so every SDK result arrives at
     * the on* methods below. Init comes before the first lifecycle forward, and that order must
     * stay.
     */
    protected void SDKInit() {

        // 初始化SDK库
        KyGameSdk.Game.init(this, this);
        // Activity 生命周期
        KyGameSdk.Activity.onCreate();
    }

    /**
     * Like the other lifecycle overrides, this calls super first and then sends the same event to
     * the SDK, so the SDK's view of the Activity follows Android's.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Activity 生命周期
        KyGameSdk.Activity.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activity 生命周期
        KyGameSdk.Activity.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Activity 生命周期
        KyGameSdk.Activity.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Activity 生命周期
        KyGameSdk.Activity.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Activity 生命周期
        KyGameSdk.Activity.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Activity 生命周期
        KyGameSdk.Activity.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Activity 生命周期
        KyGameSdk.Activity.onNewIntent(intent);
    }

    /**
     * The base class handles request codes 1 and 2 (gallery and camera) and passes over any other
     * code. The SDK receives every result as well, so a result with code 1 or 2 also reaches Unity
     * as an image message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        KyGameSdk.Activity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Activity 生命周期
        KyGameSdk.Activity.onConfigurationChanged(newConfig);
    }

    /**
     * The "OnLogin" key is shared with success, so Unity tells a cancel from a login by code 1
     * against code 0.
     */
    @Override
    public void onLoginCanceled() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnLogin");
            ret.put("code", 1);
            ret.put("result", "onLoginCanceled");
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Reads the current user from the SDK, keeps its id and access token in the static fields, and
     * passes them to Unity under "uid" and "token".
     */
    @Override
    public void onLoginSuccess() {
        //登录成功
        //获取用户信息
        User user = KyGameSdk.Game.user();
        uId = user.getUserId();
        userToken = user.getAccessToken();
        try {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnLogin");
            ret.put("code", 0);
            ret.put("result", "login succ");
            ret.put("uid", uId);
            ret.put("token", userToken);
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
    /**
     * "OnLoginOut" with code 0 is the only logout message. The cached uid and token are not
     * cleared.
     */
    @Override
    public void onLogout() {
        // 已退登当前登录账号
        try
        {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnLoginOut");
            ret.put("code", 0);
            ret.put("result", "login out");
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
            }catch (JSONException e)
            {
                e.printStackTrace();
            }

    }

    /**
     * The payload carries no order data, so Unity learns only that the payment finished, not which
     * order it was.
     */
    @Override
    public void onPaySuccess() {
        try
        {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnPay");
            ret.put("code", 0);
            ret.put("result", "pay finished");
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Failure and cancel both send code 1 under "OnPay". Only the "result" text tells them apart,
     * and here it is the SDK's current order error message.
     */
    @Override
    public void onPayFailed()
    {
        try {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnPay");
            ret.put("code", 1);
            ret.put("result", KyGameSdk.Game.order().getErrorMessage());
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayCanceled() {

        try {
        JSONObject ret = new JSONObject();
        ret.put("key", "OnPay");
        ret.put("code", 1);
        ret.put("result", "onPayCanceled");
        UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Nothing is sent to Unity here. Initialize reports init success on its own, without waiting
     * for this callback.
     */
    @Override
    public void onInitSuccess() {
        // 初始化流程完成后会进入此回调
    }

    /**
     * A failed SDK init is handled like a confirmed exit: the Activity is finished and the process
     * ends.
     */
    @Override
    public void onInitFailed() {
        onExitSuccess();
    }

    /**
     * Closes the Activity and then ends the process with status 0.
     */
    @Override
    public void onExitSuccess() {
        finish();
        System.exit(0);
            try {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnQuit");
            ret.put("code", 0);
            ret.put("result", "quit succ");
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
             }catch (JSONException e)
            {
                e.printStackTrace();
            }

    }

    /**
     * Reports a declined exit to Unity as "OnQuit" with code 1, and the app keeps running.
     */
    @Override
    public void onExitCanceled() {
        try {
        JSONObject ret = new JSONObject();
        ret.put("key", "OnQuit");
        ret.put("code", 1);
        ret.put("result", "quit cancel");
        UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
        }catch (JSONException e)
            {
            e.printStackTrace();
            }
    }
   /**
    * The args string is passed on unparsed under "params", with "fromLogin" set to true. No "code"
    * field is sent.
    */
   public void loginBindInfo(String args)
   {
       try
       {
       JSONObject ret = new JSONObject();
       ret.put("key", "OnEnableRealName");
       ret.put("fromLogin", true);
       ret.put("params", args);
       UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
       }catch (JSONException e)
      {
          e.printStackTrace();
      }
   }
    /**
     * Uses the same "OnEnableRealName" key as loginBindInfo but leaves out "fromLogin", so Unity
     * tells the two apart by whether that field is present.
     */
    public void RealnameSuccess(String args)
    {
        try
        {
            JSONObject ret = new JSONObject();
            ret.put("key", "OnEnableRealName");
            ret.put("params", args);
            UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());

        }catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * A fixed platform label that Unity reads back. It does not depend on the SDK.
     */
    public static String GetPlatformName(){
        return "Android_valmelor_hysg";
    }

    /**
     * The json argument is ignored. The SDK call runs on the UI thread through s_me, and the
     * outcome arrives later through onLoginSuccess or onLoginCanceled.
     */
    public static void Login(final String json){
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KyGameSdk.Game.login();
            }
        });
    }

    /**
     * The json argument is ignored. The SDK reports back through onLogout.
     */
    public static void LoginOut(final String json) {
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KyGameSdk.Game.logout();
            }
        });
    }

    /**
     * Sends a back press to the SDK. The SDK answers through onExitSuccess or onExitCanceled.
     * Exceptions are printed, so a failure does not crash the UI thread.
     */
    public static void Quit(final String json){
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exit
                    KyGameSdk.Activity.onBackPressed();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Every key read below is required. A missing key or a wrong type throws JSONException, and
     * then no order is made and Unity gets no "OnPay" message. The price goes to the SDK as the
     * decimal string of moneyFen: for example, 600 becomes "600" with no change of unit. "itemID"
     * becomes the product id, "cpOrderID" the order id and "rewardNum" the coin count.
     */
    public static void Pay(final String json){
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
            JSONObject jsonObject = new JSONObject(json);
            int moneyFen = jsonObject.getInt("moneyFen");
            String productId = jsonObject.getString("itemID");
            String productName = jsonObject.getString("itemName");
            String productDesc = jsonObject.getString("itemDesc");
            int buyNum = jsonObject.getInt("buyNum");
            String serverId = jsonObject.getString("serverID");
            String serverName = jsonObject.getString("serverName");
            String roleId = jsonObject.getString("roleID");
            String roleLevel = jsonObject.getString("roleLevel");
            String roleVip = jsonObject.getString("roleVip");
            String roleName = jsonObject.getString("roleName");
            String cpOrderId = jsonObject.getString("cpOrderID");
            String coinNum = jsonObject.getString("rewardNum");
                    //创建并初始化订单数据
                    Pay pay = new Pay()
                            .setOrderId(cpOrderId)
                            .setProductId(productId)
                            .setProductName(productName)
                            .setProductDesc(productDesc)
                            .setPrice(Integer.toString(moneyFen))
                            .setBuyNum(buyNum)
                            .setServerName(serverName)
                            .setServerID(serverId)
                            .setRoleName(roleName)
                            .setRoleID(roleId)
                            .setRoleLevel(roleLevel)
                            .setVip(roleVip)
                            .setCoinNum(coinNum);
                    // The result comes back through onPaySuccess, onPayFailed or onPayCanceled.
                    KyGameSdk.Game.pay(pay);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * All nine keys must be present. If one is missing, JSONException is thrown before anything is
     * submitted.
     */
    public static void UploadRoleInfo(final String json){
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject =new JSONObject(json);

                    String key = jsonObject.getString("key");
                    String uid = jsonObject.getString("uid");
                    String roleID = jsonObject.getString("roleID");
                    String roleName =jsonObject.getString("roleName");
                    String roleLevel = jsonObject.getString("roleLevel");
                    String serverID = jsonObject.getString("serverID");
                    String serverName = jsonObject.getString("serverName");
                    String rolePower = jsonObject.getString("rolePower");
                    String roleVip = jsonObject.getString("roleVip");

                    //创建并设置数据
                    Extra extra = new Extra();
                    extra.setUid(roleID);
                    extra.setServerID(serverID);
                    extra.setServerName(serverName);
                    extra.setRoleName(roleName);
                    extra.setRoleLevel(roleLevel);
                    extra.setVip(roleVip);

                    // "createRole" and "selectRole" both submit data type 1, and "levelUp" submits
                    // type 2. Any other key is only logged and nothing reaches the SDK.
                    if(key.equals("createRole")){
                        extra.setDataType(1);
                        KyGameSdk.Game.submit(extra);
                    }
                    else if(key.equals("selectRole")){
                        extra.setDataType(1);
                        KyGameSdk.Game.submit(extra);
                    }
                    else if(key.equals("levelUp")){
                        extra.setDataType(2);
                        KyGameSdk.Game.submit(extra);
                    }
                    else {
                        Utils.Log("UploadRoleInfo for other key: " + key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other bridge methods, this runs on the calling thread, not the UI thread. A key
     * other than the three listed is logged, and invalid JSON is printed.
     */
    public static void OpenModule(final String json){
        Utils.Log("----------------OpenModule------------------");
        try {
            JSONObject jsonObject =new JSONObject(json);
            String key = jsonObject.getString("key");
            if(key.equals("userCenter")){

            }
            else if(key.equals("social")){

            }
            else if(key.equals("realName"))
            {

            }
            else{
                Utils.Log("OpenModule for other key: %s" + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void OpenMap(final String json){
        Utils.Log("----------------OpenMap------------------");
    }

    /**
     * Sends "OnInitialize" with code 0 at once, whatever state the SDK init is in. The json
     * argument is ignored.
     */
    public static void Initialize(final String json){
        s_me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("key", "OnInitialize");
                    ret.put("code", 0);
                    ret.put("result", "init succ");
                    UnityPlayer.UnitySendMessage(UnityCallbackObj, UnityCallbackFun, ret.toString());
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    public static String GetChannelID(){
        return "";
    }
}
