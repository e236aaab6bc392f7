/*
 * A read-only bean for one lottery draw, with its winning numbers and a list of prize levels. Both
 * lists come in as they were set and are returned as the same objects, not copies.
 */
package com.lormelia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * The latest draw of a lottery (apicloud lottery/query result).
 */
public class LotteryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String period;
    private String awardDateTime;
    /**
     * The winning numbers kept as strings, so a value like "03" keeps its leading zero.
     */
    private List<String> lotteryNumber;
    private String sales;
    private String pool;
    /**
     * Holds one entry per prize level, each with its own count of winners and prize amount.
     */
    private List<LotteryDetail> lotteryDetails;

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getAwardDateTime() {
        return awardDateTime;
    }

    public List<String> getLotteryNumber() {
        return lotteryNumber;
    }

    public String getSales() {
        return sales;
    }

    public String getPool() {
        return pool;
    }

    public List<LotteryDetail> getLotteryDetails() {
        return lotteryDetails;
    }

    /**
     * One prize level: name, number of winners, prize per winner.
     */
    public static class LotteryDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        private String awards;
        private int awardNumber;
        /**
         * A double, so whole and fractional prize amounts are both held as one number.
         */
        private double awardPrice;

        public String getAwards() {
            return awards;
        }

        public int getAwardNumber() {
            return awardNumber;
        }

        public double getAwardPrice() {
            return awardPrice;
        }
    }
}
