/*
 * Shows a bottom popup listing strings for single selection and reports the chosen string through
 * a ChooseDataCallBack. The constructor builds the popup and adapter, after which setDatas,
 * setSelection and setTitle fill it and show displays it. The adapter's selected index is the
 * shared state: row taps and setSelection change it, and the finish button reads it. The context
 * must be an Activity, because show and the dismiss listener cast it to reach the window.
 */
package com.norvalia.youxuan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.utils.DimenUtils;

import java.util.List;

public class ChooseDataDialog {

    private PopupWindow mPopWindow;
    private Button mCancleBtn;
    private Button mFinishBtn;
    private TextView mTitleTv;
    private RecyclerView mRecyclerview;
    private RecyclerAdapter mAdpater;
    private Context mContext;
    private ChooseDataCallBack mCallBack;

    public ChooseDataDialog(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_choose_data_dialog, null);
        // The final true makes the popup focusable, so it takes touches and key input while open.
        mPopWindow = new PopupWindow(mContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(mContentView);
        mCancleBtn = (Button) mContentView.findViewById(R.id.cancel_button);
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup and never calls the callback.
                dismiss();
            }
        });
        mFinishBtn = (Button) mContentView.findViewById(R.id.finish_button);
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, and the callback then runs only when a listener is set
                // and a row is selected; with no selection, finish acts like cancel.
                dismiss();
                if(mCallBack != null && mAdpater.getSelection() != null){
                    mCallBack.onChooseData(mAdpater.getSelection());
                }
            }
        });
        mTitleTv = (TextView) mContentView.findViewById(R.id.title_text);
        mRecyclerview = (RecyclerView) mContentView.findViewById(R.id.data_recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdpater = new RecyclerAdapter();
        mRecyclerview.setAdapter(mAdpater);
    }

    public void setChooseDataListener(ChooseDataCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setDatas(List<String> datas) {

        // A null or empty list returns early, so the adapter keeps whatever list it held before.
        if (datas == null || datas.size() <= 0)
            return;

        // Show at most five rows; longer lists scroll
        if (datas.size() > 5) {
            // Each row is 45dp, so eight items give 5 × 45 = 225dp and the list scrolls; three
            // items give 3 × 45 = 135dp.
            mRecyclerview.getLayoutParams().height = DimenUtils.dipToPx(mContext, 45.0F) * 5;
        } else {
            mRecyclerview.getLayoutParams().height = datas.size() * DimenUtils.dipToPx(mContext, 45.0F);
        }
        mAdpater.setDatas(datas);
    }

    public void setSelection(int index) {
        // The index is stored without a range check, and the full refresh moves the highlight to
        // that row.
        mAdpater.setSelection(index);
        mAdpater.notifyDataSetChanged();
    }

    public void setSelection(String name) {
        if (name != null) {
            // Every entry is compared, so if the name appears more than once, the last match is
            // selected; a name with no match leaves the selection unchanged.
            for (int i = 0; i < mAdpater.datas.size(); i++) {
                if (name.equals(mAdpater.datas.get(i)))
                    setSelection(i);
            }
        }
    }

    public void show() {
        // The popup is anchored to the first child of the activity's content view and placed at
        // the bottom edge with no offset.
        ViewGroup vg = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
        View v = vg.getChildAt(0);
        mPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        mPopWindow.setAnimationStyle(R.style.SlideAnimationStyle);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        mAdpater.notifyDataSetChanged();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopWindow.setBackgroundDrawable(dw);
        // Dim the activity window while the popup is shown
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        // Alpha 0.4 dims the whole activity window behind the popup; the dismiss listener below
        // sets it back to 1.
        params.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(params);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });
    }

    public void dismiss() {
        mPopWindow.dismiss();
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {

        private List<String> datas;
        /**
         * -1 means no row is selected; getSelection returns null in that case.
         */
        private int selected_index = -1;

        public void setDatas(List<String> datas) {
            this.datas = datas;
        }

        public void setSelection(int position) {
            this.selected_index = position;
        }

        public Object getSelection() {
            return selected_index >= 0 ? datas.get(selected_index) : null;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position returns its own view type, so a holder is never reused for a row at a
            // different position.
            return position;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_data, viewGroup, false);

            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder viewholder, int position) {

            if (datas != null) {
                // Both the mark and the text colour are reset to the unselected look before the
                // selected check, so a rebound row cannot keep an earlier highlight.
                viewholder.choseTag.setVisibility(View.INVISIBLE);
                viewholder.tv.setText(datas.get(position));
                viewholder.choseTag.setVisibility(View.INVISIBLE);
                viewholder.tv.setTextColor(mContext.getResources().getColor(R.color.yx_color_333));

                if (selected_index == position) {
                    viewholder.choseTag.setVisibility(View.VISIBLE);
                    viewholder.tv.setTextColor(mContext.getResources().getColor(R.color.yx_color_cherryred));
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which keeps the list empty before setDatas is
            // called.
            return datas != null ? datas.size() : 0;
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView tv;
            LinearLayout view;
            ImageView choseTag;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.data_name);
                view = (LinearLayout) itemView.findViewById(R.id.data_view);
                choseTag = (ImageView) itemView.findViewById(R.id.data_ischose);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row's layout position becomes the selection, and the full
                        // refresh clears the mark from the previously selected row.
                        selected_index = getLayoutPosition();
                        RecyclerAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

}
