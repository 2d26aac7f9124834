/*
 * Holds one double amount, read through getMoney.
 */
package com.bq4.sdk2.beans;

/**
 * H5 支付回调的金额
 */
public class PayJuBean {
    private double money;

    public double getMoney() {
        return money;
    }
}
