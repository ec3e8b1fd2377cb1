/*
 * Turns traffic amounts given in MB into display text, switching to GB once the amount reaches
 * 1000. The divisor is 1000, not 1024, and GB values show at most two decimals through the shared
 * DecimalFormat.
 */
package com.fenvario.shaoxingnews.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 流量data
 */
public class FlowChangeUtil {
    /**
     * Decimal factor: 1000 MB counts as 1 GB here.
     */
    public final static int change = 1000;
    static DecimalFormat gbFormat = new DecimalFormat("#.##");


    /**
     * 流量
     */
    public static String changeFlowInt(int megabytes) {

        String mFlow;
        // For 1536 the check passes and 1.536 formats as "1.54GB"; 2000 gives "2GB"; 999 stays
        // "999MB".
        if (megabytes > change - 1) {
            mFlow = gbFormat.format(megabytes / (double) change) + "GB";
        } else {
            mFlow = megabytes + "MB";
        }

        return mFlow;
    }

    /**
     * Returns the number alone with no unit, so the caller must know that inputs of 1000 and more
     * come back in GB and smaller ones in MB.
     */
    public static double UntilsChang(double data) {

        double mdata = data;
        if (data > change - 1) {
            mdata = data / change;
        } else {
            mdata = data;
        }
        return mdata;
    }

    /**
     * 流量
     */
    public static String changeFlowDouble(double data) {
        String mFlow;
        if (data > change - 1) {
            mFlow = gbFormat.format(data / change) + "GB";
        } else {
            // Plain double concatenation, so 500.0 shows as "500.0MB", unlike the int variant.
            mFlow = data + "MB";
        }

        return mFlow;
    }

    /**
     * 流量
     */
    public static String changeFlowString(String data) {

        if (!TextUtils.isEmpty(data)) {
            // Non-numeric text makes parseInt throw NumberFormatException; null or empty input
            // returns "0MB" instead.
            int megabytes = Integer.parseInt(data);
            if (Integer.parseInt(data) > change - 1) {
                data = gbFormat.format(megabytes / (double) change) + "GB";
            } else {
                data = data + "MB";
            }
            return data;
        } else {
            return "0MB";
        }
    }

}
