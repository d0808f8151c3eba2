/*
 * Rating prompt built once in the constructor and reused by show and dismiss. The positive button
 * reports 1 and the negative one reports 0 to the listener, together with this RatingDialog so the
 * caller can dismiss it or show it again.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 评价客服: 0 不满意, 1 满意
 */
public class RatingDialog {

    private AlertDialog dialog;
    private OnRatingItemClickListener listener;

    public RatingDialog(Context context) {
        // An empty message is set at build time so the message area exists and setTipText can fill
        // it in later.
        dialog = new AlertDialog.Builder(context).setTitle("请对本次服务进行评价").setMessage("")
                .setPositiveButton("满意", new RatingListener(1))
                .setNegativeButton("不满意", new RatingListener(0)).create();
    }

    public void setTipText(String text) {
        dialog.setMessage(text);
    }

    public void setOnRatingItemClickListener(OnRatingItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private class RatingListener implements DialogInterface.OnClickListener {
        /**
         * The fixed value this button reports: 1 for satisfied, 0 for not satisfied.
         */
        private int rating;

        RatingListener(int rating) {
            this.rating = rating;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            // With no listener set, a tap only closes the dialog as AlertDialog does by default.
            if (listener != null) {
                listener.onRatingClick(RatingDialog.this, rating);
            }
        }
    }

    public interface OnRatingItemClickListener {
        void onRatingClick(RatingDialog dialog, int index);
    }
}
