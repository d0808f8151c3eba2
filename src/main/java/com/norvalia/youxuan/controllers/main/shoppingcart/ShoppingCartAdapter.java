/*
 * Backs the shopping cart's expandable list: each group is an activity from the presenter's cart
 * data, and each child is one goods entry inside it. Every count and item lookup reads
 * presenter.getCartData() at call time, so the adapter keeps no copy of the cart. Rows are
 * inflated once and then recycled through view holders kept in the view tag. Checkbox clicks,
 * counter changes and delete clicks call back into the presenter with the row's group and child
 * positions. The presenter's current mode (scan or edit) decides which checked flag is shown and
 * whether the editable counter or the plain quantity appears.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IShoppingCartModeObserver;
import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ShoppingCartUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.CartCounter;

public class ShoppingCartAdapter extends BaseExpandableListAdapter {

    private final String logTag = ShoppingCartAdapter.class.getSimpleName();

    private Context context;

    private MainCartPresenter presenter;

    /**
     * Built once in the constructor and handed to every bound counter, so counter errors from any
     * row show up as a short toast.
     */
    private CartCounter.OnValueChangeErrorListener valueChangeErrorListener;

    public ShoppingCartAdapter(Context context, MainCartPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        valueChangeErrorListener = new CartCounter.OnValueChangeErrorListener() {
            @Override
            public void onValueChangedError(String message) {
                ToastUtils.showShort(ShoppingCartAdapter.this.context, message);
            }
        };
    }

    @Override
    public int getGroupCount() {
        return presenter.getCartData().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group and child positions index straight into the presenter's lists, so they are only
        // valid while those lists are unchanged since the list last asked for its counts.
        return presenter.getCartData().get(groupPosition).getGoods_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return presenter.getCartData().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return presenter.getCartData().get(groupPosition).getGoods_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return String.valueOf(childPosition).length() << (groupPosition + childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on the ids above to track rows across data changes.
        return false;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // Child views are looked up only when a new row is inflated; a recycled view brings its
        // holder back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shopping_cart_group, null);
            viewHolder = new GroupViewHolder();

            viewHolder.discountLayout = (LinearLayout) convertView.findViewById(R.id.cart_group_discount_content);

            // GROUP selector
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cart_group_checkbox);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.cart_group_title);

            viewHolder.discountInfoText = (TextView) convertView.findViewById(R.id.cart_group_discount_info);
            // forward to activity url
            viewHolder.goActivityText = (TextView) convertView.findViewById(R.id.cart_group_go2activity);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Any failure while binding is printed and the view is still returned, so the list keeps
        // drawing even when a row cannot be filled.
        try {
            final ActivityInCart activityInCart = presenter.getCartData().get(groupPosition);
            // The group box is derived from its children rather than stored, using the flags of
            // the current mode, so it can change when the mode switches.
            viewHolder.checkBox.setChecked(ShoppingCartUtils.isGroupAllChecked(presenter.getMode(), groupPosition,
                    presenter.getCartData()));

            viewHolder.titleText.setText(activityInCart.getSpecial_title());
            viewHolder.goActivityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openBrowser(context, activityInCart.getSpecial_url());
                }
            });

            // A click listener rather than a change listener, so setting the checked state during
            // binding does not call back into the presenter; -1 marks that no child is meant.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setChecked(MainCartPresenter.CheckType.GROUP, ((CheckBox) v).isChecked(),
                            groupPosition, -1);
                }
            });

            // get special id
            if (activityInCart.getSpecial_id() > 0) {
                viewHolder.discountLayout.setVisibility(View.VISIBLE);

                String selectedPrice =
                        ShoppingCartUtils.getActivityDesc(presenter.getMode(), groupPosition, presenter.getCartData());

                viewHolder.discountInfoText.setText(selectedPrice);
            } else {
                viewHolder.discountLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shopping_cart_child, null);
            viewHolder = new ChildViewHolder();

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.goods_in_cart_checkbox);

            // goods image
            viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_in_cart_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.goods_in_cart_name);

            // outofsale cover
            viewHolder.outOfSaleCover = (TextView) convertView.findViewById(R.id.goods_in_cart_outofsale_cover);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.goods_in_cart_price);
            viewHolder.rulesText1 = (TextView) convertView.findViewById(R.id.goods_in_cart_rules_1);
            viewHolder.rulesText2 = (TextView) convertView.findViewById(R.id.goods_in_cart_rules_2);

            // delete button
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.goods_in_cart_del);

            viewHolder.imageLayout = (ViewGroup) convertView.findViewById(R.id.goods_in_cart_image_layout);
            viewHolder.counterNumText = (TextView) convertView.findViewById(R.id.goods_in_cart_counter_num);

            // Sizing is done only at inflation, so recycled rows keep it. The image box is a
            // square of 22% of the screen width, e.g. 0.22 × 1080 = 237.6, cast down to 237 px on
            // each side.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageLayout.getLayoutParams();
            int width = (int) (0.22 * PhoneUtils.getScreenWidth(context));
            int height = (int) (0.22 * PhoneUtils.getScreenWidth(context));
            layoutParams.width = width;
            layoutParams.height = height;
            viewHolder.imageLayout.setLayoutParams(layoutParams);

            // Screens under 1000 px wide keep the goods name to a single line.
            if (PhoneUtils.getScreenWidth(context) < 1000) {
                viewHolder.nameText.setSingleLine(true);
            }

            viewHolder.cartCounter = (CartCounter) convertView.findViewById(R.id.goods_in_cart_counter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // rebound on every call so a recycled row deletes its current goods
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateGoodsNum(groupPosition, childPosition);
            }
        });

        try {
            final GoodsInCart goodsInCart = presenter.getCartData().get(groupPosition).getGoods_list()
                    .get(childPosition);
            // Stays false for any mode other than scan or edit.
            boolean selected = false;

            if (presenter.getMode() == ShoppingCartMode.MODE_SCAN) {
                selected = goodsInCart.isShowChecked();
            } else if (presenter.getMode() == ShoppingCartMode.MODE_EDIT) {
                selected = goodsInCart.isEditChecked();
            }
            LogUtils.debug(logTag, "group: " + groupPosition + " child: " + childPosition + " checked: "
                    + selected);
            viewHolder.checkBox.setChecked(selected);
            // Passes the box's new state with CheckType.SINGLE and both positions, so the
            // presenter updates this one goods entry.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setChecked(MainCartPresenter.CheckType.SINGLE, ((CheckBox) v).isChecked(),
                            groupPosition, childPosition);
                }
            });

            // NAME
            viewHolder.nameText.setText(goodsInCart.getGoods_name());
            viewHolder.priceText.setText(context.getString(R.string.goods_detail_price_format,
                    goodsInCart.getGoods_price()));

            // 规格
            viewHolder.rulesText1.setVisibility(View.INVISIBLE);
            viewHolder.rulesText2.setVisibility(View.INVISIBLE);
            viewHolder.rulesText1.setText("");
            viewHolder.rulesText2.setText("");

            if (goodsInCart.getGoods_spec() != null) {
                switch (goodsInCart.getGoods_spec().size()) {
                    case 0: {
                        viewHolder.rulesText1.setVisibility(View.INVISIBLE);
                        viewHolder.rulesText2.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 1: {
                        viewHolder.rulesText1.setVisibility(View.VISIBLE);
                        viewHolder.rulesText2.setVisibility(View.GONE);
                        viewHolder.rulesText1.setText(goodsInCart.getGoods_spec().get(0));
                        break;
                    }
                    // Two or more specs fill both lines with the first two entries and ignore the
                    // rest, e.g. [Red, XL, Cotton] shows Red and XL.
                    default: {
                        viewHolder.rulesText1.setVisibility(View.VISIBLE);
                        viewHolder.rulesText2.setVisibility(View.VISIBLE);
                        viewHolder.rulesText1.setText(goodsInCart.getGoods_spec().get(0));
                        viewHolder.rulesText2.setText(goodsInCart.getGoods_spec().get(1));
                    }
                }
            }

            // goods image
            UILManager.display(goodsInCart.getGoods_image(), viewHolder.goodsImage,
                    UILManager.smallLoadingOptions);

            // COUNTER
            if (presenter.getMode() == ShoppingCartMode.MODE_EDIT) {
                viewHolder.counterNumText.setVisibility(View.GONE);
                viewHolder.cartCounter.setVisibility(View.VISIBLE);
            } else if (presenter.getMode() == ShoppingCartMode.MODE_SCAN) {
                viewHolder.counterNumText.setVisibility(View.VISIBLE);
                viewHolder.cartCounter.setVisibility(View.GONE);
            }

            // When isStorage_state() is true the counter validates values, is capped at the goods'
            // storage, takes the current mode and reports each accepted value to
            // presenter.updateCounter with this row's positions.
            if (goodsInCart.isStorage_state()) {
                viewHolder.counterNumText.setText(String.valueOf(goodsInCart.getGoods_num()));

                viewHolder.cartCounter.setCheckNetwork(true);
                viewHolder.cartCounter.setCheckValue(true);
                viewHolder.cartCounter.setMaxValue(goodsInCart.getGoods_storage());
                viewHolder.cartCounter.setCurValue(goodsInCart.getGoods_num());
                viewHolder.cartCounter.setMode(presenter.getMode());

                viewHolder.cartCounter.setOnValueChangeErrorListener(valueChangeErrorListener);
                viewHolder.cartCounter.setOnValueChangeListener(new CartCounter.OnValueChangeListener() {
                    @Override
                    public void onValueChanged(CartCounter counter, int curValue, int maxValue) {
                        LogUtils.debug(logTag, "curValue=" + curValue + " maxValue=" + maxValue);
                        presenter.updateCounter(counter, groupPosition, childPosition, curValue);
                    }
                });
            } else {
                // Otherwise value checks are switched off and the change listener is removed, so a
                // recycled counter no longer reports changes for goods it showed earlier.
                viewHolder.counterNumText.setText(String.valueOf(goodsInCart.getGoods_num()));
                viewHolder.cartCounter.setCheckValue(false);
                viewHolder.cartCounter.setOnValueChangeListener(null);
                viewHolder.cartCounter.setMaxValue(goodsInCart.getGoods_storage());
                viewHolder.cartCounter.setCurValue(goodsInCart.getGoods_num());
            }

            // When isState() is false the cover is laid over the row; only otherwise is the row's
            // counter registered with the presenter as a mode observer.
            if (!goodsInCart.isState()) {
                viewHolder.outOfSaleCover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.outOfSaleCover.setVisibility(View.INVISIBLE);
                presenter.addModeObserver((IShoppingCartModeObserver) viewHolder.cartCounter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a group row's views so a recycled row can be rebound without searching the layout
     * again.
     */
    private class GroupViewHolder {

        // 父布局
        CheckBox checkBox;
        TextView titleText;
        TextView discountInfoText;
        // forward to activity url
        TextView goActivityText;
        LinearLayout discountLayout;
    }

    /**
     * Holds a child row's views, filled once at inflation and reached again through the row's tag.
     */
    private class ChildViewHolder {

        // 子布局
        CheckBox checkBox;
        TextView nameText;
        TextView priceText;
        TextView outOfSaleCover;
        TextView rulesText1;
        TextView rulesText2;
        TextView counterNumText;
        ImageView goodsImage;
        ViewGroup imageLayout;
        Button deleteButton;
        CartCounter cartCounter;
    }
}
