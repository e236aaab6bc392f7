/*
 * Computes MD5 over the string's UTF-8 bytes and writes each of the 16 digest bytes as two hex
 * digits, giving 32 characters, or "" when hashing fails.
 */
package com.dravovo.mdroid.tools;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a UTF-8 string.
 */
public class MD5 {
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking takes the signed byte to 0..255, so byte -1 prints "ff"; %02x keeps the
                // leading zero, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
