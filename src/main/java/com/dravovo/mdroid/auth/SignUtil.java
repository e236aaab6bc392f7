/*
 * Builds a request signature from the parameters sorted by key and joined as k=v with '&', then
 * appends the api key and returns the MD5 hex of the result.
 */
package com.dravovo.mdroid.auth;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    private static String charset = "utf8";

    public static String getSign(Map<String, Object> parasMap, String apikey) {
        if (parasMap == null) {
            return null;
        } else {
            // Keys are sorted in natural string order. The "sign" key and values BaseUtils.isEmpty
            // rejects are skipped, so {b=2, a=1, sign=x} with key K hashes "a=1&b=2K".
            Map<String, Object> sort_paras = new TreeMap<String, Object>(parasMap);
            StringBuilder sb = new StringBuilder();
            sort_paras.forEach((k, v) -> {
                if (!"sign".equals(k)) {
                    if (!BaseUtils.isEmpty(v)) {
                        sb.append(String.format("%s=%s&", k, v));
                    }
                }
            });
            // The trailing '&' is dropped; with nothing appended, only the api key is hashed.
            return Md5Util.MD5Encode((sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "") + apikey, charset);
        }
    }
}
