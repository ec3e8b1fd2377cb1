/*
 * Shows a one-message confirmation dialog with an operate button and a cancel button, and reports
 * the taps to a caller-supplied listener. The constructor stores the message, the button text and
 * the force flag in the fragment arguments, and initUI reads them back when the view is created.
 * The listener lives only in a field. The cancel button dismisses before notifying, while the
 * operate button hands the Dialog to the listener instead of closing it.
 */
package com.fenvario.shaoxingnews.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;

@SuppressLint("ValidFragment")
public class AlertDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Held only in memory, so it is null when the framework rebuilds the fragment through the
     * no-argument constructor.
     */
    private BaseAlertListener bAlertListener;
    private Button operateBt;
    private TextView messageTv;

    public AlertDialog(String message, String operate, boolean isForce, BaseAlertListener bAlertListener) {
        this.bAlertListener = bAlertListener;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("operate", operate);
        bundle.putBoolean("isForce", isForce);
        super.setArguments(bundle);
    }

    /**
     * Used by the framework to rebuild the dialog after recreation; the texts come back from the
     * arguments, the listener does not.
     */
    public AlertDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        Button cancelBt = (Button) view.findViewById(R.id.dialog_alert_cancel_bt);
        operateBt = (Button) view.findViewById(R.id.dialog_alert_operate_bt);
        messageTv = (TextView) view.findViewById(R.id.dialog_alert_message_tv);

        boolean isForce = super.getArguments().getBoolean("isForce", false);
        String operate = super.getArguments().getString("operate");
        String message = super.getArguments().getString("message");

        operateBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        operateBt.setText(operate);
        messageTv.setText(message);
        // With isForce set the user can only tap operate. setCancelable(false) below also blocks
        // back-key and outside-touch dismissal, so a forced dialog closes only through the
        // listener.
        cancelBt.setEnabled(!isForce);
        super.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_alert_cancel_bt) {
            super.dismiss();
            // cancelOperate is called only when the listener implements the wider AlertListener; a
            // plain BaseAlertListener hears nothing about cancels.
            if (bAlertListener != null && AlertListener.class.isAssignableFrom(bAlertListener.getClass())) {
                AlertListener alertListener = (AlertListener) bAlertListener;
                alertListener.cancelOperate();
            }
        } else if (v.getId() == R.id.dialog_alert_operate_bt) {
            // Operate does not dismiss. The listener gets the Dialog and decides whether to close
            // it; a dialog rebuilt without its listener just closes.
            if (bAlertListener != null)
                bAlertListener.alertOperate(super.getDialog());
            else
                super.dismiss();
        }
    }

    public interface BaseAlertListener {
        void alertOperate(Dialog dialog);
    }

    public interface AlertListener extends BaseAlertListener {
        void cancelOperate();
    }
}
