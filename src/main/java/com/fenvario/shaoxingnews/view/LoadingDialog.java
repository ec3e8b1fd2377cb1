/*
 * A dialog fragment that shows the dialog_loading layout on a transparent window and runs its
 * frame animation while visible. The animation starts in onActivityCreated, once the view from
 * onCreateView exists, and stops when the dialog is dismissed.
 */
package com.fenvario.shaoxingnews.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvario.shaoxingnews.R;

public class LoadingDialog extends DialogFragment {

    private ImageView progressIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fully transparent background leaves only the layout's own content visible, instead of
        // the default dialog frame.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        this.progressIv = view.findViewById( R.id.dialog_loading_iv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (progressIv != null) {
            // The image's drawable must be an AnimationDrawable or this cast fails; the null
            // checks cover a missing view or drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) progressIv.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (progressIv != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) progressIv.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }
}
