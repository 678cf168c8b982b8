package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetWalkHistoryRsp extends BaseRsp {
    private ArrayList<StepNum> history;

    public ArrayList<StepNum> getHistory() {
        return history;
    }

    public static class StepNum implements Serializable {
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
