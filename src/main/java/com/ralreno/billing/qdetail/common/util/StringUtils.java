/*
 * Static string helpers: an integer check that takes an optional minus but no plus, spaces or
 * empty text, and a random hex identifier.
 */
package com.ralreno.billing.qdetail.common.util;

import java.util.UUID;

public class StringUtils {

    /**
     * 是否整数：可带负号，全为数字
     */
    public static boolean isInteger(String str) {
        return str != null && str.matches("-?\\d+");
    }

    /**
     * 生成32位无分隔符的UUID
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
