/*
 * Computes the MD5 digest of a string and returns it as lowercase hex. byteToHexString renders
 * each digest byte as exactly two hex characters, and SignUtil uses the result for signatures.
 */
package com.dravovo.mdroid.auth;

import java.security.MessageDigest;

public class Md5Util {
    private static final String[] hexDigIts = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * Any exception, such as an unknown charset name or a null origin, yields null; a null or
     * empty charset uses the platform default encoding.
     */
    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
        }
        return resultString;
    }

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHexString(byte b) {
        // For example, byte -1 becomes 255, giving d1=15 and d2=15 and so "ff"; byte 10 gives
        // "0a".
        int n = b;
        // 负数字节加256，转为0-255
        if (n < 0)
            n = b + 256;
        // 计算hexDigIts[]的index
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigIts[d1] + hexDigIts[d2];
    }
}
