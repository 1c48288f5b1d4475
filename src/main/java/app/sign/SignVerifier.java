/*
 * Checks a signature by recomputing it on the client from the app id, a fixed salt, the last
 * stored open id and the payload, then comparing. The first hash yields an auth value that is
 * folded into a second string, whose hash gives the signature; any exception gives false.
 */
package app.sign;

import android.text.TextUtils;
import android.util.Base64;

import app.account.UserStorage;
import com.ss.union.game.sdk.common.util.HashUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

public class SignVerifier {

    /**
     * 验证签名
     * 签名步骤：
     *    第一步：拼前面（ app_id + 盐 + open_id ）
     *
     *    第二步：对第一步拼出来的字符做摘要，得到 auth
     *
     *    第三步：拼后面（ app_id + auth + payload + open_id ）
     *
     *    4 、对第三步的字符串做摘要，取前 16 位，得到 sign
     *
     */
    public static boolean verifySign(String verifyInfo, String sign) {
        // A null verifyInfo throws in getBytes and ends in the catch below.
        try {
            String appId = AppIdManager.getLgAppId();
            StringBuilder source = new StringBuilder();

            // 第一步，拼前面
            source.append("app_id="+appId).append("&")
                    .append("YOUR_SIGN_SALT&")
                    .append("open_id="+ UserStorage.getLastOpenId());

            // 第二步，计算 auth
            String auth = HashUtils.hash(source.toString());

            // A new builder keeps the first-stage text out of the final string.
            source = new StringBuilder();
            // 第三步，拼后面
            // 最终摘要
            source.append("app_id=").append(appId)
                    .append("&")
                    .append(auth)
                    .append("&")
                    .append("payload=").append(new String(Base64.encode(verifyInfo.getBytes(),Base64.DEFAULT)).replaceAll("\n","").replaceAll("\r","").replaceAll("\t",""))
                    .append("&")
                    .append("open_id=").append(UserStorage.getLastOpenId());
            // Only the first 16 hash characters are compared; a shorter hash throws and returns
            // false.
            String client_sign = HashUtils.hash(source.toString()).substring(0, 16);
            // 第四步，验证
            Logger.log("checkSign", "签名对比：client_sign: " + client_sign + ",sign:" + sign);
            // A null sign never matches the non-null client_sign.
            return TextUtils.equals(client_sign, sign);
        } catch (Exception e) {
            Logger.error(e, "check sign exception");
        }
        return false;
    }

}
