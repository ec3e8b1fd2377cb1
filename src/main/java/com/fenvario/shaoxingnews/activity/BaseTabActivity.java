/*
 * Makes the back key leave the app only on a second press within two seconds. The first press
 * shows a toast and records the time. A second press reports the process end to the analytics
 * agent, finishes the activity and ends the process.
 */
package com.fenvario.shaoxingnews.activity;

import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 按两次返回键退出程序的Activity父类
 * 
 */
public abstract class BaseTabActivity extends BaseActivity {
    // 上次按下返回键的时间，2秒内再按一次则退出
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // exitTime starts at 0, so the first press always takes this branch. Example: a press
            // at t=0 shows the toast, a press at t=1500 ms exits, and a press at t=2500 ms only
            // shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(mContext); // 结束程序的时候，调用该接口
                super.finish();
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
