package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

/** The prizes ordered for the watch. */
public class MyPrizeRsp extends BaseRsp {
    private ArrayList<Order> prize_list;

    public ArrayList<Order> getPrize_list() {
        return prize_list;
    }

    /** An order as PrizeComfirmActivity committed it. */
    public static class Order implements Serializable {
        private String order_id;
        private String desc;
        private String pic_url;
        private int like_count;
        private int own_count;
        private String name;
        private String phone;
        private String address;
        private String order_time;

        public String getOrder_id() {
            return order_id;
        }

        public String getDesc() {
            return desc;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getOwn_count() {
            return own_count;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getOrder_time() {
            return order_time;
        }
    }
}
