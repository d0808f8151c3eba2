/*
 * Shows the category screen as a vertical list of banners, each with a grid of subcategory names,
 * filled from one category request. initData, or the retry button through onReconncet, checks
 * connectivity and then either calls requestCategories or shows the no-network layout.
 * requestCategories runs GetCategoryListTask in the background, and its callback parses the
 * response data into CateItem rows with SubCateItem children before handing them to
 * RecyclerAdapter. Tapping a grid cell, or a banner whose row has an id, opens
 * CategorySonListActivity with the chosen id, name and type.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.GridViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCategoryFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in initViews; wherever the code sets it visible or gone,
     * mCategoryNoNetworkLayout gets the opposite state.
     */
    @Bind(R.id.home_category_recyclerview)
    RecyclerView mCategoryRecyclerView;

    /**
     * Shown when there is no network, when the request fails, or when parsing yields no rows; it
     * holds the retry button that calls onReconncet.
     */
    @Bind(R.id.home_category_no_result_layout)
    LinearLayout mCategoryNoNetworkLayout;

    /**
     * Made visible when requestCategories starts and hidden first thing in the task callback,
     * whatever the outcome.
     */
    @Bind(R.id.category_loading)
    LinearLayout mLoadingLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_category;
    }

    /**
     * Binding must run before the layout manager is set, because mCategoryRecyclerView stays null
     * until ButterKnife fills it.
     */
    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Logs a Category analytics event, then loads data only if connected. When offline it swaps
     * the list for the no-network layout and shows a short toast instead.
     */
    @Override
    protected void initData() {
        TalkingDataHelper.getInstance().trackEvent(context, "Category", "");
        if (NetworkUtils.isNetworkConnected(context)) {
            requestCategories();
        } else {
            mCategoryNoNetworkLayout.setVisibility(View.VISIBLE);
            mCategoryRecyclerView.setVisibility(View.GONE);
            ToastUtils.showShort(context, getString(R.string.cart_no_result_offline));
        }
    }

    /**
     * Uses the same connectivity branch as initData but logs no analytics event, so each tap
     * either retries the request or shows the offline state again.
     */
    @OnClick(R.id.home_category_no_result_button)
    void onReconncet(){
        if (NetworkUtils.isNetworkConnected(context)) {
            requestCategories();
        } else {
            mCategoryNoNetworkLayout.setVisibility(View.VISIBLE);
            mCategoryRecyclerView.setVisibility(View.GONE);
            ToastUtils.showShort(context,getString(R.string.cart_no_result_offline));
        }
    }




    /**
     * Each call creates a new task and, on success, a new adapter that replaces the old one, so a
     * retry rebuilds the whole list rather than appending to it.
     */
    private void requestCategories(){
        mLoadingLayout.setVisibility(View.VISIBLE);
        new GetCategoryListTask(context, new ITaskCallBack() {
            @Override
            public void callback(int state, Object result) {
                // Hiding the loader before branching means every outcome, including a parse
                // failure, clears it.
                mLoadingLayout.setVisibility(View.GONE);
                // 258: success, 259: request failed, other: exception
                if(state == 258){
                    BaseResponse response = (BaseResponse) result;
                    try {
                        // The response data must be JSON object text; malformed text throws
                        // JSONException, which the catch below handles.
                        JSONObject categoryJsonObject = new JSONObject(response.getData());
                        List<CateItem> cateItems = new ArrayList<CateItem>();
                        // Regular categories go into cateItems first, then at most one area row,
                        // then at most one brand row, and this order is the on-screen order.
                        if(!categoryJsonObject.isNull("class_map")){
                            //常规分类
                            JSONArray class_map = new JSONArray(categoryJsonObject.getString("class_map"));
                            if(class_map != null && class_map.length() > 0){
                                for (int i = 0; i < class_map.length(); i++) {
                                    JSONObject json = class_map.optJSONObject(i);
                                    CateItem item = new CateItem();
                                    // Type 1 marks regular categories; it reaches
                                    // CategorySonListActivity as extra_title_source_state.
                                    item.setType("1");
                                    if(!json.isNull("map_id"))
                                        item.setId(json.getString("map_id"));
                                    if(!json.isNull("map_name"))
                                        item.setName(json.getString("map_name"));
                                    if(!json.isNull("map_picture"))
                                        item.setPic(json.getString("map_picture"));
                                    // subItems is set only when map_son is a non-empty array;
                                    // otherwise it stays null.
                                    if(!json.isNull("map_son")){
                                        JSONArray map_son = new JSONArray(json.getString("map_son"));
                                        if(map_son != null && map_son.length() > 0){
                                            List<SubCateItem> subItems = new ArrayList<SubCateItem>();
                                            for (int j = 0; j < map_son.length(); j++) {
                                                JSONObject subObject = map_son.optJSONObject(j);
                                                SubCateItem subCateItem = new SubCateItem();
                                                subCateItem.setType("1");
                                                if(!subObject.isNull("map_id"))
                                                    subCateItem.setId(subObject.getString("map_id"));
                                                if(!subObject.isNull("map_name"))
                                                    subCateItem.setName(subObject.getString("map_name"));
                                                subItems.add(subCateItem);
                                            }
                                            item.setSubItems(subItems);
                                        }
                                    }
                                    // Every class_map entry becomes a row, even one with no
                                    // picture or children.
                                    cateItems.add(item);
                                }
                            }
                        }
                        if(!categoryJsonObject.isNull("class_area")){
                            //区域分类
                            CateItem item = new CateItem();
                            item.setType("2");
                            JSONObject area = new JSONObject(categoryJsonObject.getString("class_area"));
                            if(!area.isNull("area_pic"))
                                item.setPic(area.getString("area_pic"));
                            if(!area.isNull("area")){
                                JSONArray areas = new JSONArray(area.getString("area"));
                                if(areas != null && areas.length() > 0){
                                    List<SubCateItem> subItems = new ArrayList<SubCateItem>();
                                    for (int i = 0; i < areas.length(); i++) {
                                        SubCateItem sub = new SubCateItem();
                                        sub.setType("2");
                                        JSONObject json = areas.optJSONObject(i);
                                        if(!json.isNull("area_id"))
                                            sub.setId(json.getString("area_id"));
                                        if(!json.isNull("area_name"))
                                            sub.setName(json.getString("area_name"));
                                        subItems.add(sub);
                                    }
                                    item.setSubItems(subItems);
                                }
                            }
                            // The area row is kept only when area_pic is non-empty text, so an
                            // area list without a picture is dropped entirely.
                            if (!TextUtils.isEmpty(area.optString("area_pic")))
                                cateItems.add(item);
                        }
                        if(!categoryJsonObject.isNull("class_brand")){
                            //品牌分类
                            CateItem item = new CateItem();
                            item.setType("3");
                            JSONObject brand = new JSONObject(categoryJsonObject.getString("class_brand"));
                            if(!brand.isNull("brand_pic"))
                                item.setPic(brand.getString("brand_pic"));
                            if(!brand.isNull("brand")){
                                JSONArray brands = new JSONArray(brand.getString("brand"));
                                if(brands != null && brands.length() > 0){
                                    List<SubCateItem> subItems = new ArrayList<SubCateItem>();
                                    for (int i = 0; i < brands.length(); i++) {
                                        SubCateItem sub = new SubCateItem();
                                        sub.setType("3");
                                        JSONObject json = brands.optJSONObject(i);
                                        if(!json.isNull("brand_id"))
                                            sub.setId(json.getString("brand_id"));
                                        if(!json.isNull("brand_name"))
                                            sub.setName(json.getString("brand_name"));
                                        subItems.add(sub);
                                    }
                                    item.setSubItems(subItems);
                                }
                            }
                            // As with areas, the brand row is shown only when it has a brand_pic.
                            if (!TextUtils.isEmpty(brand.optString("brand_pic")))
                                cateItems.add(item);
                        }
                        // With no rows the empty state reuses the no-network layout, so its retry
                        // button also refreshes empty data.
                        if(cateItems != null && cateItems.size() > 0){
                            mCategoryRecyclerView.setVisibility(View.VISIBLE);
                            mCategoryNoNetworkLayout.setVisibility(View.GONE);
                            RecyclerAdapter adapter = new RecyclerAdapter(context,cateItems);
                            mCategoryRecyclerView.setAdapter(adapter);
                        } else {
                            mCategoryRecyclerView.setVisibility(View.GONE);
                            mCategoryNoNetworkLayout.setVisibility(View.VISIBLE);
                            ToastUtils.showShort(context, "暂无分类数据");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(context,"发生"+e.getMessage()+"异常");
                    }

                } else if(state == 259){
                    ToastUtils.showShort(context,"请求失败");
                    mCategoryRecyclerView.setVisibility(View.GONE);
                    mCategoryNoNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    // Any other state, including the exception code set in doInBackground, shows
                    // the same error layout as 259 with a different toast.
                    ToastUtils.showShort(context, "请求失败，请稍后尝试");
                    mCategoryRecyclerView.setVisibility(View.GONE);
                    mCategoryNoNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    /**
     * The three constructors pass their arguments to BaseTask and keep their own context for
     * NetworkInterface; requestCategories uses only the one that takes a callback.
     */
    private class GetCategoryListTask extends BaseTask<Void, Void, BaseResponse> {

        Context context;
        public GetCategoryListTask(Context context) {
            super(context);
            this.context = context;
        }

        public GetCategoryListTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
            this.context = context;
        }

        public GetCategoryListTask(Context context, ITaskCallBack callBack, boolean cancelable,
                                   String progressMsg) {
            super(context, callBack, cancelable, progressMsg);
            this.context = context;
        }

        /**
         * Maps the outcome to resultCode: 258 needs code 0 and non-null data, any other response
         * gives 259, and a thrown exception gives 257.
         */
        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(context).getFrontCategory();
                // A null response makes getCode throw, which the catch turns into 257 while the
                // method returns null.
                if(response.getCode() == 0 && response.getData() != null)
                    resultCode = 258;
                else
                    resultCode = 259;
            } catch (Exception e) {
                resultCode = 257;
            }
            return response;
        }
    }

    /**
     * Shows one row per CateItem: a full-width banner image above a grid of that item's subitem
     * names.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {

        private List<CateItem> items;
        private Context context;
        public RecyclerAdapter(Context context,List<CateItem> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder from one row for another. inflateViewHolder ignores the type and always inflates
         * the same layout.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
            bindItemViewHolder(viewHolder, i);
        }

        public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_home_category, parent, false);
            return new RecyclerViewHolder(view);
        }

        /**
         * Each bind builds a new grid adapter over the row's subitems that shows only their names,
         * and loads the banner through Glide with a placeholder shown until the image arrives.
         */
        public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
            holder.gridView.setAdapter(new CommonAdapter<SubCateItem>(
                    context, items.get(position).getSubItems(), R.layout.list_item_home_category_sub) {
                @Override
                public void bindData(CommonViewHolder holder, SubCateItem item) {
                    holder.setText(R.id.home_category_sub_tx,item.getName());
                }
            });
            Glide.with(MainCategoryFragment.this.context)
                    .load(items.get(position).getPic())
                    .placeholder(R.drawable.default_loading_3x1)
                    .centerCrop().into(holder.image);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Logs a ProductList event carrying the title only when the name is non-empty, then starts
         * CategorySonListActivity with a slide-in animation. The cast needs the fragment's context
         * to be an Activity.
         */
        private void openCategoryList(String extra_source_id,String extra_title_name,String extra_title_source_state){
            if(!TextUtils.isEmpty(extra_title_name)){
                Map<String, String> categoryTitle = new HashMap<String, String>();
                categoryTitle.put("title",extra_title_name);
                TalkingDataHelper.getInstance().trackEvent(MainCategoryFragment.this.context, "ProductList", "", categoryTitle);
            }

            Intent intent = new Intent(MainCategoryFragment.this.context, CategorySonListActivity.class);
            intent.putExtra("extra_source_id", extra_source_id);
            intent.putExtra("extra_tile_name", extra_title_name);
            intent.putExtra("extra_title_source_state",extra_title_source_state);
            MainCategoryFragment.this.context.startActivity(intent);
            ((Activity) MainCategoryFragment.this.context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }


        /**
         * The banner is sized once, when the holder is created: full screen width and one third of
         * that as height, so a 1080-pixel-wide screen gives a 1080×360 image.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            GridViewForScrollView gridView;
            public RecyclerViewHolder(View view) {
                super(view);
                image = (ImageView)view.findViewById(R.id.category_child_img);
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                layoutParams.width = PhoneUtils.getScreenWidth(MainCategoryFragment.this.context);
                layoutParams.height  = PhoneUtils.getScreenWidth(MainCategoryFragment.this.context)/3;
                image.setLayoutParams(layoutParams);

                gridView = (GridViewForScrollView)view.findViewById(R.id.category_child_gridview);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getLayoutPosition finds the row at click time, so this listener, set
                        // once in the constructor, follows whichever row the holder shows now.
                        SubCateItem item = items.get(getLayoutPosition()).getSubItems().get(position);
                        openCategoryList(item.getId(),item.getName(), item.getType());
                    }
                });
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CateItem item = items.get(getLayoutPosition());
                        // Only regular categories carry an id, so area and brand banners ignore
                        // taps and only their grid cells navigate.
                        if(!TextUtils.isEmpty(item.getId())){
                            openCategoryList(item.getId(), item.getName(), item.getType());
                        }
                    }
                });
            }
        }
    }

    /**
     * One banner row, with type 1 for a regular category, 2 for the area row and 3 for the brand
     * row. subItems may be null when the source had no children.
     */
    class CateItem implements Serializable {
        String id;
        String name;
        String pic;
        String type;
        List<SubCateItem> subItems;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<SubCateItem> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<SubCateItem> subItems) {
            this.subItems = subItems;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * One grid cell. Its type copies its parent row's type and is passed on as
     * extra_title_source_state together with its id and name.
     */
    class SubCateItem implements Serializable {
        String id;
        String name;
        String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
