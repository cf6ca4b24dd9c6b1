/*
 * Holds a pay response parsed by Gson: the result code and, under data, the server's order values.
 */
package valmelor.mobile.framework.http.bean;

/**
 * The server's answer to an order: result 0 with the server's order, or another result.
 */
public class BeanPay {
    private int result;
    /**
     * Null when the body has no data object.
     */
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * Each Data field is null, not empty, when its key is missing from the body.
     */
    public static class Data {
        private String tradeSn;
        private String notifyurl;
        private String accessKey;
        private String orderToken;
        private String isUserId;

        public String getTradeSn() {
            return tradeSn;
        }

        public String getNotifyurl() {
            return notifyurl;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getOrderToken() {
            return orderToken;
        }

        public String getIsUserId() {
            return isUserId;
        }
    }
}
