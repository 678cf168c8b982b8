package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class FeePointRsp extends BaseRsp {
    private ArrayList<FeePoint> feepoint;

    public ArrayList<FeePoint> getFeepoint() {
        return feepoint;
    }

    public static class FeePoint implements Serializable {
        private int fee_id;
        private String fee_name;
        private int fee_type;
        private int fee_price;
        private int fee_discount;

        public int getFee_id() {
            return fee_id;
        }

        public String getFee_name() {
            return fee_name;
        }

        public int getFee_type() {
            return fee_type;
        }

        public int getFee_price() {
            return fee_price;
        }

        public int getFee_discount() {
            return fee_discount;
        }
    }
}
