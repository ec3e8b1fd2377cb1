/*
 * Shows a message dialog with a get button and a cancel button. The message travels in the
 * fragment arguments, so it survives recreation, while the listener is held only in a field. Get
 * asks the listener to show flow details and then dismisses; cancel only dismisses.
 */
package com.fenvario.shaoxingnews.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;

@SuppressLint("ValidFragment")
public class FlowGetSuccessDialog extends DialogFragment {
    private FlowGetListener flowGetListener;

    public FlowGetSuccessDialog(FlowGetListener flowGetListener, String msg) {
        this.flowGetListener = flowGetListener;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        super.setArguments(bundle);
    }

    /**
     * Used by the framework to rebuild the dialog after recreation; the message comes back from
     * the arguments, the listener does not.
     */
    public FlowGetSuccessDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Transparent window background, so only the layout's own shape shows.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_flow_get_list, container, false);
        TextView msgTv = (TextView) view.findViewById(R.id.dialog_flow_get_list_msg_tv);
        String msg = super.getArguments().getString("msg");
        msgTv.setText(msg);
        initListener(view);
        return view;
    }

    private void initListener(View view) {
        // Both buttons use the double-click-filtering listener, which branches on the clicked
        // view's id.
        view.findViewById(R.id.dialog_flow_get_list_get_bt).setOnClickListener(new ClickListener());
        view.findViewById(R.id.dialog_flow_get_list_cancel_bt).setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            if (view.getId() == R.id.dialog_flow_get_list_get_bt) {
                // The listener is null after the framework rebuilds the dialog, so in that case
                // get just closes it.
                if (flowGetListener != null) flowGetListener.findFlowDetails();
                FlowGetSuccessDialog.this.dismiss();
            } else if (view.getId() == R.id.dialog_flow_get_list_cancel_bt) {
                FlowGetSuccessDialog.this.dismiss();
            }
        }
    }

    public interface FlowGetListener {
        void findFlowDetails();
    }
}
