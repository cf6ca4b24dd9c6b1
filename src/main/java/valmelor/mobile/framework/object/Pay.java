/*
 * Builds one order with chained setters, validates it with success() and turns it into the form
 * fields of the pay call. Every string starts empty, so the checks and the map see empty text for
 * anything the game left unset. getError() has meaning only after success() has run, because that
 * is the only place the error is written.
 */
package valmelor.mobile.framework.object;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * One order from the game. success() is the local check run before the server is asked.
 */
public class Pay {
    private String orderId = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String price = "";
    /**
     * Starts at 0, so an order without setBuyNum fails success().
     */
    private int buyNum;
    private String serverName = "";
    private String serverID = "";
    private String roleName = "";
    private String roleID = "";
    private String roleLevel = "";
    private String vip = "";
    private String coinNum = "";
    private String payNotifyUrl = "";
    /**
     * Holds the message of the first check that failed.
     */
    private String error = "";

    public Pay setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public Pay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public Pay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Pay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    /**
     * The price in fen.
     */
    public Pay setPrice(String price) {
        this.price = price;
        return this;
    }

    public Pay setBuyNum(int buyNum) {
        this.buyNum = buyNum;
        return this;
    }

    public Pay setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public Pay setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public Pay setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public Pay setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public Pay setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public Pay setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public Pay setCoinNum(String coinNum) {
        this.coinNum = coinNum;
        return this;
    }

    public Pay setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    /**
     * What the last success() found wrong; empty when nothing was.
     */
    public String getError() {
        return error;
    }

    /**
     * The fields the server needs are present and the price is a positive number of fen.
     */
    public boolean success() {
        // Cleared first, so a passing run wipes out an earlier failure.
        error = "";
        // Checks run in order and stop at the first failure, so an order missing both orderId and
        // productId reports only the order id message.
        if (TextUtils.isEmpty(orderId)) {
            error = "订单号为空";
        } else if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName)) {
            error = "商品信息为空";
        } else if (TextUtils.isEmpty(serverID) || TextUtils.isEmpty(roleID)) {
            error = "角色信息为空";
        } else if (buyNum <= 0) {
            error = "购买数量无效";
        } else {
            // Only whole, positive amounts of fen pass. "600" parses to 600 and passes; "6.00",
            // "abc" or a number beyond the long range throws and counts as 0; "-5" parses but is
            // not positive.
            long fen;
            try {
                fen = Long.parseLong(price);
            } catch (NumberFormatException e) {
                fen = 0;
            }
            if (fen <= 0) {
                error = "金额无效";
            }
        }
        // Valid exactly when no check wrote a message.
        return error.isEmpty();
    }

    /**
     * The fields posted to the server's pay call.
     */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        // The raw price string is sent, not the parsed number, so "0600" passes as 600 yet is
        // posted as "0600".
        map.put("price", price);
        // buyNum is the only int field and is sent as decimal text.
        map.put("buyNum", String.valueOf(buyNum));
        map.put("serverId", serverID);
        map.put("serverName", serverName);
        map.put("roleId", roleID);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("vip", vip);
        map.put("coinNum", coinNum);
        return map;
    }
}
