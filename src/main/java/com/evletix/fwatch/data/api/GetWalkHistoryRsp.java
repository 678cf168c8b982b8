package com.evletix.fwatch.data.api;

import java.util.ArrayList;

public class GetWalkHistoryRsp extends BaseRsp {
    private ArrayList<StepNum> history;

    public ArrayList<StepNum> getHistory() {
        return history;
    }

    /** One day's steps; also the whole answer of the day's count (get_today). */
    public static class StepNum extends BaseRsp {
        private int step;
        private int target;

        public int getStep() {
            return step;
        }

        public int getTarget() {
            return target;
        }
    }
}
