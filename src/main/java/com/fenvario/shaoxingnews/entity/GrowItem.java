/*
 * Groups one day's growth entries with a total. The list starts empty, and nothing here keeps
 * totalGrow in step with it.
 */
package com.fenvario.shaoxingnews.entity;

import java.util.ArrayList;
import java.util.List;

public class GrowItem {
    public String createTime;
    public int totalGrow = 0;
    public List<GrowSecondItem> itemsForDay = new ArrayList<GrowSecondItem>();
}
