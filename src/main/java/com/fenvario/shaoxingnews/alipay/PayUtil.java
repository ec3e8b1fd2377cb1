/*
 * Runs an Alipay payment for a signed order string on a new thread, because PayTask.pay blocks
 * until the payment ends. It then posts the result string to the caller's handler.
 */
package com.fenvario.shaoxingnews.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.PayTask;

/**
 * 支付宝支付: 在子线程中调用 PayTask, 结果字符串以 what=1 发给 handler.
 */
public class PayUtil {

    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private Handler handler;

    public PayUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * @param orderInfo 服务器签好名的订单信息
     */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler delivers the message on its own looper thread, so UI code there can
                // use the result.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
