package valmelor.mobile.framework.object;

import java.util.HashMap;

/**
 * Values from the server's order (accessKey, orderToken, unionId) that the channel's pay reads.
 */
public class PayExtra extends HashMap<String, String> {
}
