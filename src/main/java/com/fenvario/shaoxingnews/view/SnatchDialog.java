/*
 * Shows a full-screen dialog where the user picks an amount in steps of the goods' involveAmount,
 * then confirms it. Plus and minus change the number in the text field in whole steps, keeping it
 * between one step and restInvoleCount. Confirming dismisses the dialog and passes the field's
 * text to the hosting context, which must implement SnatchListener. The confirm button is raised
 * by the height of the system navigation bar, when one is present.
 */
package com.fenvario.shaoxingnews.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.Tools;

import java.lang.reflect.Method;

/**
 * 抢购Dialog
 */

public class SnatchDialog extends Dialog implements View.OnClickListener {


    private ImageButton plusIb;
    private ImageButton minusIb;
    private ImageButton closeIb;
    private Button nowSnatchBt;
    private EditText participantsNumberEt;
    private GoodsItem goodsItem;
    private SnatchListener snatchListener;

    /**
     * The context is cast to SnatchListener, so it must implement that interface; setContentView
     * runs before initViews so that the views can be found.
     */
    public SnatchDialog(Context context, GoodsItem goodsItem) {
        super(context, R.style.dialog);
        super.setContentView(R.layout.dialog_snatch);
        this.snatchListener = (SnatchListener) context;
        this.goodsItem = goodsItem;
        setWindow();
        initViews();
        initListener();
    }

    private void initViews() {
        plusIb = (ImageButton) super.findViewById(R.id.dialog_snatch_plus_ib);
        minusIb = (ImageButton) super.findViewById(R.id.dialog_snatch_minus_ib);
        closeIb = (ImageButton) super.findViewById(R.id.dialog_snatch_close_ib);
        nowSnatchBt = (Button) super.findViewById(R.id.dialog_snatch_operation_bt);
        participantsNumberEt = (EditText) super.findViewById(R.id.dialog_snatch_participants_number_et);
        // The field starts at one step, formatted by Tools.formatDigist.
        participantsNumberEt.setText(Tools.formatDigist(goodsItem.involveAmount));

        // The cast requires the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nowSnatchBt.getLayoutParams();
        int height = getNavigationBarHeight(super.getContext());

        // With a 24 px margin and a 126 px navigation bar, the margin becomes 150 px; without a
        // bar it is unchanged.
        layoutParams.bottomMargin += height;
        nowSnatchBt.setLayoutParams(layoutParams);

    }

    private void initListener() {
        plusIb.setOnClickListener(this);
        minusIb.setOnClickListener(this);
        closeIb.setOnClickListener(new ClickListener());
        nowSnatchBt.setOnClickListener(new ClickListener());
    }

    @Override
    public void onClick(View v) {

        // An empty field, or one that is not a plain integer of at most nine digits, counts as 0,
        // so plus then gives one step. A decrease is applied only if at least one step remains.
        // With a step of 10: 20 becomes 10, but 10 stays 10.
        if (v.getId() == R.id.dialog_snatch_minus_ib) {
            String money = participantsNumberEt.getText().toString();
            int moneyInt = money.matches("\\d{1,9}") ? Integer.parseInt(money) : 0;
            moneyInt = (int) (moneyInt - goodsItem.involveAmount);
            if (moneyInt >= goodsItem.involveAmount) {
                participantsNumberEt.setText(String.valueOf(moneyInt));
            }

        } else if (v.getId() == R.id.dialog_snatch_plus_ib) {
            String money = participantsNumberEt.getText().toString();
            int moneyInt = money.matches("\\d{1,9}") ? Integer.parseInt(money) : 0;
            // The sum is narrowed to int; it is shown only if it stays within restInvoleCount, so
            // with a step of 10 and a limit of 25, 20 stays 20.
            moneyInt = (int) (moneyInt + goodsItem.involveAmount);
            if (moneyInt <= goodsItem.restInvoleCount) {
                participantsNumberEt.setText(String.valueOf(moneyInt));
            }
        }
    }

    /**
     * Sizes the dialog window to the display's full pixel width and height.
     */
    private void setWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        window.setAttributes(lp);
    }

    /**
     * Confirm dismisses first and then hands over the field text exactly as typed; close only
     * dismisses.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {

            if (v.getId() == R.id.dialog_snatch_close_ib) {
                dismiss();

            } else if (v.getId() == R.id.dialog_snatch_operation_bt) {
                dismiss();
                snatchListener.nowSnatch(participantsNumberEt.getText().toString());
            }
        }
    }

    /**
     * Implemented by the host context; receives the chosen amount as text.
     */
    public interface SnatchListener {
        void nowSnatch(String money);
    }


    /**
     * Returns 0 when hasNavBar says there is no bar, or when the system dimension is not found.
     */
    private int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Starts from the system's config_showNavigationBar value, then lets the emulator property
     * override it ("1" means hardware keys, so no bar; "0" forces a bar). If the config value is
     * missing, a device with no permanent menu key is taken to have a bar.
     */
    private boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the hidden SystemProperties.get through reflection, only on KitKat and later; any
     * failure leaves null, so hasNavBar keeps the resource value.
     */
    private String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

}
