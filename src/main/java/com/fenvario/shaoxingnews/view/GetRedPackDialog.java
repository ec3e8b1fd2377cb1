/*
 * Shows a non-cancelable prompt to collect a reward, with an HTML message, a get button and a
 * close button. The message and the shared flag go through the fragment arguments. onCreateView
 * reads them back, labels the button by the flag and keeps the flag in a field, so the get click
 * can pass it to the listener. Both buttons dismiss the dialog; only get reports to the listener.
 */
package com.fenvario.shaoxingnews.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;

@SuppressLint("ValidFragment")
public class GetRedPackDialog extends DialogFragment {
    private Button getButton;
    private ImageButton closeIb;
    private GetRedPackListener getRedPackListener;
    /**
     * Set in onCreateView from the arguments, so unlike the listener it also holds after
     * recreation.
     */
    private boolean isShared;

    public GetRedPackDialog(GetRedPackListener getRedPackListener, String msg, boolean isShared) {
        this.getRedPackListener = getRedPackListener;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putBoolean("isShared", isShared);
        super.setArguments(bundle);
    }

    /**
     * Used by the framework to rebuild the dialog after recreation; the message and flag come back
     * from the arguments, the listener does not.
     */
    public GetRedPackDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_get_red_pack, container, false);
        getButton = (Button) rootView.findViewById(R.id.dialog_get_red_pack_bt);
        closeIb = (ImageButton) rootView.findViewById(R.id.dialog_get_red_pack_close_ib);

        TextView headerTv = (TextView) rootView.findViewById(R.id.dialog_get_red_pack_header_tv);
        TextView contentTv = (TextView) rootView.findViewById(R.id.dialog_get_red_pack_content_tv);
        String msg = super.getArguments().getString("msg");
        isShared = super.getArguments().getBoolean("isShared", false);

        // The label text depends on isShared; the listener receives the same flag and decides what
        // to do.
        getButton.setText(isShared ? "分享给好友后领取" : "马上领取");
        TextPaint paint = headerTv.getPaint();
        // msg is parsed as HTML, so tags in it are rendered rather than shown literally.
        contentTv.setText(Html.fromHtml(msg));
        // Fake bold on the header's paint thickens its text without a bold typeface.
        paint.setFakeBoldText(true);
        // The back key and outside touches do not close it; only the two buttons do.
        super.setCancelable(false);
        initListener();
        return rootView;
    }

    private void initListener() {
        closeIb.setOnClickListener(new ClickListener());
        getButton.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            if (view.getId() == R.id.dialog_get_red_pack_bt) {
                if (getRedPackListener != null)
                    getRedPackListener.confirm(isShared);
                GetRedPackDialog.this.dismiss();
            } else if (view.getId() == R.id.dialog_get_red_pack_close_ib) {
                GetRedPackDialog.this.dismiss();
            }
        }
    }

    public interface GetRedPackListener {
        void confirm(boolean isShared);
    }
}
