/*
 * Keeps the last capacity values as a ring over the list's own storage, with a running sum so the
 * mean needs no pass over the data; min, max and percentile read the current contents. For
 * capacity 3, adding 1, 2, 3, 4 leaves [4, 2, 3], sum 9 and mean 3.0.
 */
package com.mitetia.sdk.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Keeps a fixed-size rolling window of values and computes simple descriptive statistics over it.
 * Once the capacity is reached, new values overwrite the oldest ones.
 */

public class DescriptiveStatistics extends ArrayList<Double> {
    private int capacity = 0;
    /**
     * Slot for the next value; while filling it equals size(), so add(index, d) appends, and
     * afterwards it points at the oldest value.
     */
    private int index = 0;
    private double sum = 0;

    public DescriptiveStatistics(int size) {
        super(size);
        capacity = size;
    }

    public boolean add(Double d) {
        if (this.size() < capacity) {
            super.add(index, d);
            sum += d;
        } else {
            // The overwritten value leaves the sum before the new one enters, keeping sum equal to
            // the contents.
            sum -= super.get(index);
            sum += d;
            super.set(index, d);
        }
        ++index;
        if (index >= capacity) {
            index = 0;
        }

        return true;
    }

    public void addValue(double value) {
        this.add(value);
    }

    public void addValue(Integer value) {
        this.add((double) value);
    }

    /**
     * Collections.max and min throw NoSuchElementException on an empty window, whereas getMean
     * returns 0.0.
     */
    public double getMax() {
        return Collections.max(this);
    }

    public double getMean() {
        return this.isEmpty() ? 0.0D : this.sum / this.size();
    }

    public double getMin() {
        return Collections.min(this);
    }

    public double getN() {
        return this.size();
    }

    public double getPercentile(int quantile) {
        double ret;
        if (quantile > 100 || quantile <= 0) {
            throw new IllegalArgumentException("invalid quantile value: " + quantile);
        } else if (this.size() == 0) {
            ret = Double.NaN;
        } else if (this.size() == 1) {
            ret = this.get(0);
        } else {
            double pos = 0.0D;
            double[] sortedValues = new double[this.size()];

            for (int n = 0; n < this.size(); ++n) {
                sortedValues[n] = this.get(n);
            }

            Arrays.sort(sortedValues);
            int n = sortedValues.length;
            // 1-based rank p(n+1)/100: for [10, 20, 30, 40] and 50, pos is 2.5, giving 20 + 0.5 ×
            // (30 − 20) = 25; ranks below 1 take the smallest value, ranks of n or more the
            // largest.
            pos = quantile * (n + 1.0D) / 100.0D;
            double fpos = Math.floor(pos);
            int intPos = (int) fpos;
            double dif = pos - fpos;
            if (pos < 1.0D) {
                ret = sortedValues[0];
            } else if (pos >= n) {
                ret = sortedValues[sortedValues.length - 1];
            } else {
                // linear interpolation between the neighbouring ranks
                double lower = sortedValues[intPos - 1];
                double upper = sortedValues[intPos];
                ret = lower + dif * (upper - lower);
            }

        }
        return ret;
    }
}
