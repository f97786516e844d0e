package com.evmetec.vtools.entity;

/** Order request: the goods id, the pay type and the sales channel. */
public class GoodsPay {
    public int pay_goods;
    public int pay_type;
    public String channel;
}
