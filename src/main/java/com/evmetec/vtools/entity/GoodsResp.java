/*
 * Gson maps the goods answer into these nested classes; data holds the user, the goods and the pay
 * types.
 */
package com.evmetec.vtools.entity;

import java.util.List;

/** Goods on sale, the pay types offered and the current user. */
public class GoodsResp {
    public String error;
    public String msg;
    public Goods data;

    public static class Goods {
        public UserResp.User user;
        public List<Good> goods;
        public List<PayType> pay_type;
    }

    public static class Good {
        public int id;
        public String name;
        public String describe;
        /**
         * Prices stay strings as the server sends them.
         */
        public String price;
        public String market_price;
    }

    public static class PayType {
        public String id;
    }
}
