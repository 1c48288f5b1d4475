/*
 * Builds payment order JSON strings for two kinds of user identifier and signs them when a pay key
 * is configured. Both builders fill the same fields with the same defaults, then pass the finished
 * object to signJson, which flattens it into a key-sorted map. buildSignString joins that map
 * between two copies of the key, and md5 turns the result into a lowercase hex digest that is
 * stored as sign. Any failure while building yields null instead of a partial order.
 */
package app.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class PayUtils {
  /**
   * Returns the MD5 digest of s as lowercase hex, two characters per byte, so 32 characters in
   * total. Null or empty input, and a missing MD5 provider, both give an empty string.
   */
  private static String md5(String s) {
    if (TextUtils.isEmpty(s)) {
      return "";
    }

    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, so non-ASCII input hashes to whatever bytes
      // that charset produces.
      byte[] bytes = digest.digest(s.getBytes());
      StringBuilder sb = new StringBuilder();

      for(byte b : bytes) {
        // Masking turns the signed byte into 0–255, so -1 becomes 255 and prints as ff.
        // Single-digit results such as 10, which prints as a, get a leading zero to keep every
        // byte two characters wide.
        int temp = b & 0xFF;
        String a = Integer.toHexString(temp);
        if (a.length() == 1) {
          a = '0' + a;
        }
        sb.append(a);
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 订单数据封装（配置了支付密钥时附带签名）
   * @param openId          用户 open_id
   * @param orderNo         订单号
   * @param subject         订单标题
   * @param totalAmount     金额
   * @param notifyUrl       回调地址
   * @param productId       产品ID
   * @param body            订单描述
   * @param tradeTime       交易时间（<=0 时取当前时间）
   * @param validTime       订单有效时间（<=0 时取 600）
   * @param customCallbackInfo  自定义字段
   * @param signType        签名类型（为空时取“MD5”）
   * @return 订单 JSON 字符串，出错时为 null
   */
  public static String buildPayOrder(
      @NonNull String openId,
      @NonNull String orderNo,
      @NonNull String subject,
      String totalAmount,
      @NonNull String notifyUrl,
      @NonNull String productId,
      String body,
      long tradeTime,
      int validTime,
      String customCallbackInfo,
      String signType
      ) {
    JSONObject orderJson = new JSONObject();
    try {
      // open_id is put unconditionally, even when empty, unlike the optional fields below, which
      // are skipped when empty.
      orderJson.put("open_id", openId);

      if (!TextUtils.isEmpty(orderNo)) {
        orderJson.put("order_no", orderNo);
      }
      if (!TextUtils.isEmpty(subject)) {
        orderJson.put("subject", subject);
      }
      // An amount that is not a whole number, such as "12.50" or "abc", fails parseLong and makes
      // the whole build return null rather than dropping the field.
      if (!TextUtils.isEmpty(totalAmount)) {
        try {
          orderJson.put("total_amount", Long.parseLong(totalAmount));
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      }
      if (!TextUtils.isEmpty(notifyUrl)) {
        orderJson.put("notify_url", notifyUrl);
      }
      if (!TextUtils.isEmpty(productId)) {
        orderJson.put("product_id", productId);
      }
      // body, custom_callback_info and sign_type are always present, falling back to an empty
      // string or MD5, so they always enter the signed map.
      if (!TextUtils.isEmpty(body)) {
        orderJson.put("body", body);
      } else {
        orderJson.put("body", "");
      }
      // A non-positive tradeTime becomes the current time in milliseconds, and a non-positive
      // validTime becomes 10 * 60 = 600.
      orderJson.put("trade_time", tradeTime > 0L ? tradeTime : System.currentTimeMillis());
      orderJson.put("valid_time", validTime > 0 ? validTime : 10 * 60);
      if (!TextUtils.isEmpty(customCallbackInfo)) {
        orderJson.put("custom_callback_info", customCallbackInfo);
      } else {
        orderJson.put("custom_callback_info", "");
      }
      if (!TextUtils.isEmpty(signType)){
        orderJson.put("sign_type", signType);
      } else {
        orderJson.put("sign_type", "MD5");
      }
      // Signing runs after every other field is put, so the digest covers all of them, including
      // sign_type, but not sign itself. A field added after this point would be sent unsigned.
      // With no pay key configured, the order is returned without sign.
      String PayKey = ConfigManager.PayKeyConfig.getPayKey();
      if (!TextUtils.isEmpty(PayKey)) {
        String sign =  signJson(orderJson, PayKey);
        orderJson.put("sign", sign);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
    return orderJson.toString();
  }

  /**
   * Concatenates key, then each entry as name=value joined by &, in the map's iteration order,
   * then key again, and hashes the result. With key K and entries a=1 and b=2 the input is
   * Ka=1&b=2K; an empty map gives KK.
   */
  private static String buildSignString(Map<String, String> paramMap, String key) {
    Set<Map.Entry<String,String>> entrySet= paramMap.entrySet();
    StringBuilder sign = new StringBuilder(key);
    Iterator<Map.Entry<String,String>> iterator = entrySet.iterator();
    while (iterator.hasNext()) {
      Map.Entry<String,String> entry = iterator.next();
      // Checking hasNext after taking the entry detects the last one, so no trailing & is
      // appended.
      if (iterator.hasNext()) {
        sign.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
      } else {
        sign.append(entry.getKey()).append("=").append(entry.getValue());
      }
    }
    sign.append(key);
    // the raw sign string contains the pay key, so only the digest is logged
    String signDigest = md5(sign.toString());
    Logger.log("PayUtils", "buildPaySign: sign--"+signDigest);
    return signDigest;
  }
  private static String signJson( JSONObject json, String key) {
    // TreeMap orders keys by natural string order, so the signature does not depend on
    // JSONObject's key order. optString renders numbers as text, so total_amount 100 becomes
    // "100".
    Map<String, String> param = new TreeMap();
    Iterator<String> iterator = json.keys();
    while(iterator.hasNext()){
      String jsonKey = iterator.next();
      String value = json.optString(jsonKey);
      param.put(jsonKey, value);
    }
    return buildSignString(param, key);
  }

  /**
   * 订单数据封装（配置了支付密钥时附带签名）
   * @param cpUserId        cp用户id
   * @param orderNo         订单号
   * @param subject         订单标题
   * @param totalAmount     金额
   * @param notifyUrl       回调地址
   * @param productId       产品ID
   * @param body            订单描述
   * @param tradeTime       交易时间（<=0 时取当前时间）
   * @param validTime       订单有效时间（<=0 时取 600）
   * @param customCallbackInfo  自定义字段
   * @param signType        签名类型（为空时取“MD5”）
   * @return 订单 JSON 字符串，出错时为 null
   */
  public static String buildUserPayOrder(
      @NonNull String cpUserId,
      @NonNull String orderNo,
      @NonNull String subject,
      String totalAmount,
      @NonNull String notifyUrl,
      @NonNull String productId,
      String body,
      long tradeTime,
      int validTime,
      String customCallbackInfo,
      String signType
  ) {
    JSONObject orderJson = new JSONObject();
    try {
      // Same layout and defaults as buildPayOrder, except that the identifier goes under
      // cp_user_id and is omitted when empty instead of always being written.
      if (!TextUtils.isEmpty(cpUserId)) {
        orderJson.put("cp_user_id", cpUserId);
      }
      if (!TextUtils.isEmpty(orderNo)) {
        orderJson.put("order_no", orderNo);
      }
      if (!TextUtils.isEmpty(subject)) {
        orderJson.put("subject", subject);
      }
      if (!TextUtils.isEmpty(totalAmount)) {
        try {
          orderJson.put("total_amount", Long.parseLong(totalAmount));
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      }
      if (!TextUtils.isEmpty(notifyUrl)) {
        orderJson.put("notify_url", notifyUrl);
      }
      if (!TextUtils.isEmpty(productId)) {
        orderJson.put("product_id", productId);
      }
      if (!TextUtils.isEmpty(body)) {
        orderJson.put("body", body);
      } else {
        orderJson.put("body", "");
      }
      orderJson.put("trade_time", tradeTime > 0L ? tradeTime : System.currentTimeMillis());
      orderJson.put("valid_time", validTime > 0 ? validTime : 10 * 60);
      if (!TextUtils.isEmpty(customCallbackInfo)) {
        orderJson.put("custom_callback_info", customCallbackInfo);
      } else {
        orderJson.put("custom_callback_info", "");
      }
      if (!TextUtils.isEmpty(signType)){
        orderJson.put("sign_type", signType);
      } else {
        orderJson.put("sign_type", "MD5");
      }
      String PayKey = ConfigManager.PayKeyConfig.getPayKey();
      if (!TextUtils.isEmpty(PayKey)) {
        String sign =  signJson(orderJson, PayKey);
        orderJson.put("sign", sign);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
    return orderJson.toString();
  }
}
