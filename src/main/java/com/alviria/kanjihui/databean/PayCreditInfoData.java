/*
 * Same three fields as PayAliInfoData, declared as a separate type.
 */
package com.alviria.kanjihui.databean;

/**
 * 信用支付信息实体类
 */

public class PayCreditInfoData {
    public boolean success;
    public String current;
    public String message;
}
