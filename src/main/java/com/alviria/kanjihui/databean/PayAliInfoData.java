/*
 * Holds a success flag together with current and message Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 支付宝支付信息实体类
 */

public class PayAliInfoData {
    public boolean success;
    public String current;
    public String message;
}
