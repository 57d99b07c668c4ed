/*
 * Plain read-only model of one top-up package; both amounts stay strings, so any arithmetic on
 * them needs a parse first.
 */
package com.zenroro.album.obj;

/**
 * 钻石充值套餐：payCredit 钻石数，payMoney 金额（元）。
 */
public class MineCreditPayObj {

    private String payCredit;
    private String payMoney;

    public String getPayCredit() {
        return payCredit;
    }

    public String getPayMoney() {
        return payMoney;
    }
}
