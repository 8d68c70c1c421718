/*
 * Provides string helpers: an empty check, an MD5 hex digest and the platform line separator.
 */
package com.umeng.socom.b;

import java.security.MessageDigest;

/**
 * CommonUtil
 * 提供通用的函数工具方法
 */
public class g {

    public static final String lineSeparator;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 计算指定字符串的MD5值
     */
    public static String md5(String sourceStr) {
        if (sourceStr == null) {
            return null;
        }
        try {
            // The string is encoded with the platform default charset before hashing.
            byte[] bytes = sourceStr.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // With the "%02X" format each of the 16 digest bytes becomes two uppercase hex
                // digits, giving 32 characters.
                sb.append(String.format("%02X", digest[i]));
            }
            return sb.toString();
        } catch (Exception ex) {
            // If hashing throws, the result is the input with the characters matched by this
            // pattern removed, not a digest.
            return sourceStr.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
        }
    }

    static {
        lineSeparator = System.getProperty("line.separator");
    }

}
