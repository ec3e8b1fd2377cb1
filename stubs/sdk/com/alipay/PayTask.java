package com.alipay;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment service exists here, so it always answers
 * unpaid: pay() returns the raw result of a failed payment (resultStatus 4000) in the SDK's
 * format "resultStatus={...};memo={...};result={...}". It opens no payment screen and sends
 * nothing over the network.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付服务不可用};result={}";
    }
}
