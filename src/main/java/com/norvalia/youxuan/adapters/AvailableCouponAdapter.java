/*
 * Shows a list of coupons in one of two modes fixed at construction: a selectable mode whose rows
 * carry a check mark, and a read-only mode. Binding compares each row's record id with the
 * selected coupon to check and highlight it. A tap on a selectable row toggles that selection,
 * reports it to the listener and redraws every row.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.main.me.coupon.AvailableCouponActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.AvailableCouponFragment;
import com.norvalia.youxuan.models.Coupon;

import java.util.ArrayList;
import java.util.List;

public class AvailableCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private List<Coupon> coupons;
    /**
     * Mode flag compared against the activity's valid and invalid constants; any other value
     * behaves like the valid mode.
     */
    private final int couponType;
    /**
     * Currently chosen coupon, or null when none is chosen. Rows match it by record id, not by
     * object identity.
     */
    private Coupon selectedCoupon;
    /**
     * Optional. When it is null, taps still change the check marks but nothing is reported.
     */
    private AvailableCouponFragment.OnCouponSelectedListener listener;

    public AvailableCouponAdapter(Context context, int type) {
        couponType = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedCoupon(Coupon coupon) {
        selectedCoupon = coupon;
    }

    public void setOnCouponSelectedListener(AvailableCouponFragment.OnCouponSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the coupons into the adapter's own list instead of keeping the caller's list, so
     * later changes to the argument do not reach the adapter.
     */
    public void setCoupons(List<Coupon> orders) {
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        } else {
            this.coupons.clear();
        }
        this.coupons.addAll(orders);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The viewType argument is ignored. Every holder follows couponType, so all rows in one
        // adapter share a layout.
        switch (couponType) {
            case AvailableCouponActivity.STATE_VALID:
                holder = new EnableCouponViewHolder(
                        inflater.inflate(R.layout.list_item_choose_coupon, parent, false));
                break;
            case AvailableCouponActivity.STATE_INVALID:
                holder = new DisableCouponViewHolder(
                        inflater.inflate(R.layout.list_item_coupon_disable, parent, false));
                break;
            default:
                holder = new EnableCouponViewHolder(
                        inflater.inflate(R.layout.list_item_choose_coupon, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Coupon coupon = coupons.get(position);
        // The valid case and default share one branch, matching the default in onCreateViewHolder.
        // The casts below hold because both methods switch on the same couponType.
        switch (couponType) {
            case AvailableCouponActivity.STATE_VALID:
            default:
                EnableCouponViewHolder enableCouponViewHolder = (EnableCouponViewHolder) holder;
                // The selected row is drawn at full opacity and all others at 0.6, so the chosen
                // coupon stands out.
                if (selectedCoupon != null && selectedCoupon.getRecord_id() == coupon.getRecord_id()) {
                    enableCouponViewHolder.checkbox.setChecked(true);
                    enableCouponViewHolder.rootview.setAlpha(1f);
                } else {
                    enableCouponViewHolder.checkbox.setChecked(false);
                    enableCouponViewHolder.rootview.setAlpha(0.6f);
                }
                // Splits the amount at the decimal point so the two parts can be styled
                // differently. For "12.50" the parts are "12" and "50": the start style covers
                // indexes 0 to 3, which is "12." including the point, and the end style covers 3
                // to 5, which is "50".
                String price = coupon.getCoupon_price().toString().trim();
                String[] temp = price.split("\\.");
                if (temp.length == 2) {
                    SpannableString spanString = new SpannableString(price);
                    spanString.setSpan(new TextAppearanceSpan(context, R.style.cupon_count_start), 0, temp[0].length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new TextAppearanceSpan(context, R.style.cupon_count_end), temp[0].length() + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    enableCouponViewHolder.amount.setText(spanString, TextView.BufferType.SPANNABLE);
                } else {
                    enableCouponViewHolder.amount.setText(price);
                }
                enableCouponViewHolder.desc.setText(coupon.getCoupon_title());
                // The validity line is a fixed label followed by the start and end times joined
                // with a hyphen.
                enableCouponViewHolder.validity.setText("有效期限" + coupon.getStarttime() + "-" + coupon.getEndtime());
                break;
            case AvailableCouponActivity.STATE_INVALID:
                DisableCouponViewHolder disableCouponViewHolder = (DisableCouponViewHolder) holder;
                String price1 = coupon.getCoupon_price().toString().trim();
                String[] temp1 = price1.split("\\.");
                if (temp1.length == 2) {
                    SpannableString spanString = new SpannableString(price1);
                    spanString.setSpan(new TextAppearanceSpan(context, R.style.cupon_count_start), 0, temp1[0].length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new TextAppearanceSpan(context, R.style.cupon_count_end), temp1[0].length() + 1, price1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    disableCouponViewHolder.amount.setText(spanString, TextView.BufferType.SPANNABLE);
                } else {
                    disableCouponViewHolder.amount.setText(price1);
                }
                disableCouponViewHolder.desc.setText(coupon.getCoupon_title());
                disableCouponViewHolder.validity.setText("有效期限" + coupon.getStarttime() + "-" + coupon.getEndtime());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return coupons != null ? coupons.size() : 0;
    }

    /**
     * Holder for selectable rows. As an inner class it reads and writes the adapter's list,
     * selection and listener directly.
     */
    class EnableCouponViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.list_item_coupon_check)
        CheckedTextView checkbox;
        @Bind(R.id.list_item_coupon_denomination)
        TextView amount;
        @Bind(R.id.list_item_coupon_desc)
        TextView desc;
        @Bind(R.id.list_item_coupon_validity)
        TextView validity;
        @Bind(R.id.list_item_coupon_root)
        RelativeLayout rootview;

        @OnClick(R.id.list_item_coupon_root)
        void OnItemClicked() {
            Coupon coupon = coupons.get(this.getLayoutPosition());
            // Tapping the selected coupon again clears the selection and reports CANCEL. Tapping
            // any other coupon replaces the selection and reports SUCCESS, so at most one coupon
            // is selected at a time.
            if (selectedCoupon != null && selectedCoupon.getRecord_id() == coupon.getRecord_id()) {
                selectedCoupon = null;
                if (listener != null) {
                    listener.onCouponSelected(AvailableCouponFragment.OnCouponSelectedListener.OPTYPE.CANCEL,coupon);
                }
            } else {
                selectedCoupon = coupon;
                if (listener != null) {
                    listener.onCouponSelected(AvailableCouponFragment.OnCouponSelectedListener.OPTYPE.SUCCESS, selectedCoupon);
                }
            }
            // A full refresh is needed because the previously checked row, wherever it sits, must
            // also be redrawn unchecked and dimmed.
            notifyDataSetChanged();
        }


        public EnableCouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for read-only rows. It has no check mark or root binding and handles no taps.
     */
    class DisableCouponViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.list_item_coupon_denomination)
        TextView amount;
        @Bind(R.id.list_item_coupon_desc)
        TextView desc;
        @Bind(R.id.list_item_coupon_validity)
        TextView validity;


        public DisableCouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
