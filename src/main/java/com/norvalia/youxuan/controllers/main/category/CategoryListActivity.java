/*
 * Shows a screen of product categories. loadData checks connectivity, then runs
 * GetCategoryListTask in the background, and its callback parses the response into CateItem rows.
 * Each row pairs a banner image with a grid of SubCateItem names, drawn by RecyclerAdapter. Map
 * entries come first, then at most one area row and one brand row, tagged with type "1", "2" or
 * "3". Tapping a banner or a grid cell passes that item's id, name and type to
 * CategorySonListActivity.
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

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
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

public class CategoryListActivity extends BaseActivity{
	private RecyclerView categoryRecyclerView;
	/**
	 * Shown while the request runs; showLoading and showContent always set it opposite to the
	 * list's visibility.
	 */
	private LinearLayout loadingLayout;

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_category_list);
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.categoryRecyclerView = (RecyclerView)this.findViewById(R.id.home_category_recyclerview);
		this.categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		this.loadingLayout = (LinearLayout)this.findViewById(R.id.category_loading);
	}
	
	@Override
	protected void initTitle() {
		titleText.setText("分类");
		
	}
	
	@Override
	public void loadData() {
		// The loading state is shown first. When offline, only the spinner is hidden, so the list
		// stays INVISIBLE and no request is made.
		showLoading();
		if (NetworkUtils.isNetworkConnected(context)) {
			requestCategoryList();
		} else {
			loadingLayout.setVisibility(View.GONE);
			ToastUtils.showShort(context,getString(R.string.cart_no_result_offline));
		}
	}
	
	private void showLoading(){
		categoryRecyclerView.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	private void showContent(){
		categoryRecyclerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void requestCategoryList(){
		new GetCategoryListTask(context, new ITaskCallBack() {

			@Override
			public void callback(int taskResultcode, Object data) {
				// Runs before the result code is checked, so the spinner goes away on every
				// outcome; the failure branches then set the list to GONE.
				showContent();
				// fetchCategories sets 258 only when the response code is 0 and its data is
				// non-null, so getData can be parsed here.
				if(taskResultcode == 258){
					BaseResponse responseJson = (BaseResponse) data;
					try {
						JSONObject jsonObject = new JSONObject(responseJson.getData());
						List<CateItem> mList = new ArrayList<CateItem>();
						//map
						if(!jsonObject.isNull("class_map")){
							// getString returns the array's JSON text, which is parsed again into
							// a JSONArray. A missing or null class_map skips all map rows.
							JSONArray cateArray = new JSONArray(jsonObject.getString("class_map"));
							if(cateArray != null && cateArray.length() > 0){
								for(int i=0; i<cateArray.length(); i++){
									JSONObject cateObject = cateArray.optJSONObject(i);
									CateItem cateItem = new CateItem();
									// Every map row and its children are tagged "1", area items
									// "2" and brand items "3". This tag is sent to the child
									// screen as extra_title_source_state.
									cateItem.setType("1");
									if(!cateObject.isNull("map_id")){
										cateItem.setId(cateObject.getString("map_id"));
									}
									if(!cateObject.isNull("map_name")){
										cateItem.setName(cateObject.getString("map_name"));
									}
									if(!cateObject.isNull("map_picture")){
										cateItem.setPicture(cateObject.getString("map_picture"));
									}
									// Without map_son the row keeps a null subItems list. An empty
									// array also leaves it null, because the list is only built
									// when the length is above zero.
									if(!cateObject.isNull("map_son")){
										JSONArray subcateArray = new JSONArray(cateObject.getString("map_son"));
										if(subcateArray != null && subcateArray.length() > 0){
											List<SubCateItem> subCateItems = new ArrayList<CategoryListActivity.SubCateItem>();
											for(int j=0; j<subcateArray.length(); j++){
												JSONObject subObject = subcateArray.optJSONObject(j);
												SubCateItem subCateItem = new SubCateItem();
												subCateItem.setType("1");
												if(!subObject.isNull("map_id")){
													subCateItem.setId(subObject.getString("map_id"));
												}
												if(!subObject.isNull("map_name")){
													subCateItem.setName(subObject.getString("map_name"));
												}
												subCateItems.add(subCateItem);
											}
											cateItem.setSubItems(subCateItems);
										}
									}
									mList.add(cateItem);
								}
							}
						}
						//area
						if(!jsonObject.isNull("class_area")){
							// At most one area row is built, and it comes from an object rather
							// than an array. Its id and name are never set, so only its sub-items
							// can open a child list.
							CateItem areaCateItem = new CateItem();
							areaCateItem.setType("2");
							JSONObject areaJsonObject = new JSONObject(jsonObject.getString("class_area"));
							if(!areaJsonObject.isNull("area_pic")){
								areaCateItem.setPicture(areaJsonObject.getString("area_pic"));
							}
							if(!areaJsonObject.isNull("area")){
								JSONArray areaArray = new JSONArray(areaJsonObject.getString("area"));
								if(areaArray != null && areaArray.length() > 0){
									List<SubCateItem> subCateAreaItems = new ArrayList<CategoryListActivity.SubCateItem>();
									for(int i=0; i<areaArray.length(); i++){
										SubCateItem subCateAreaItem = new SubCateItem();
										subCateAreaItem.setType("2");
										JSONObject subAreaJsonObject = areaArray.optJSONObject(i);
										if(!subAreaJsonObject.isNull("area_id")){
											subCateAreaItem.setId(subAreaJsonObject.getString("area_id"));
										}
										if(!subAreaJsonObject.isNull("area_name")){
											subCateAreaItem.setName(subAreaJsonObject.getString("area_name"));
										}
										subCateAreaItems.add(subCateAreaItem);
									}
									areaCateItem.setSubItems(subCateAreaItems);
								}
							}
							// The area row is kept only when it has a picture. For example, an
							// area_pic that is missing or empty drops the row together with all
							// its area entries.
							if(!TextUtils.isEmpty(areaCateItem.getPicture())){
								mList.add(areaCateItem);
							}
						}
						//brand
						if(!jsonObject.isNull("class_brand")){
							CateItem brandItem = new CateItem();
							brandItem.setType("3");
							JSONObject brandObject = new JSONObject(jsonObject.getString("class_brand"));
							if(!brandObject.isNull("brand_pic")){
								brandItem.setPicture(brandObject.getString("brand_pic"));
							}
							if(!brandObject.isNull("brand")){
								JSONArray brandArray = new JSONArray(brandObject.getString("brand"));
								if(brandArray != null && brandArray.length() > 0){
									List<SubCateItem> subBrandItems = new ArrayList<CategoryListActivity.SubCateItem>();
									for(int i=0; i<brandArray.length(); i++){
										SubCateItem subCategoryBrandItem = new SubCateItem();
										subCategoryBrandItem.setType("3");
										JSONObject brandTempObject = brandArray.optJSONObject(i);
										if(!brandTempObject.isNull("brand_id")){
											subCategoryBrandItem.setId(brandTempObject.getString("brand_id"));
										}
										if(!brandTempObject.isNull("brand_name")){
											subCategoryBrandItem.setName(brandTempObject.getString("brand_name"));
										}
										subBrandItems.add(subCategoryBrandItem);
									}
									brandItem.setSubItems(subBrandItems);
								}
							}
							// Same rule as the area row: with no brand_pic there is no brand row,
							// even when brand entries exist.
							if(!TextUtils.isEmpty(brandItem.getPicture())){
								mList.add(brandItem);
							}
						}
						// The adapter is set only when at least one row was built. Otherwise the
						// list keeps whatever it had and a toast reports that there is no category
						// data.
						if(mList != null && mList.size() > 0){
							categoryRecyclerView.setAdapter(new RecyclerAdapter(context, mList));
						}else{
							ToastUtils.showShort(context,"暂无分类数据");
						}
					} catch (JSONException e) {
						// A parse error in any section discards everything built so far, because
						// the adapter is only set after all three sections parse.
						e.printStackTrace();
						ToastUtils.showShort(context,"发生"+e.getMessage()+"异常");
					}
				}else if (taskResultcode == 259) {
					ToastUtils.showShort(context,"请求失败");
					categoryRecyclerView.setVisibility(View.GONE);
				}else{
					ToastUtils.showShort(context,"请求失败，请稍后尝试");
					categoryRecyclerView.setVisibility(View.GONE);
				}
			}
		}).execute(new Void[0]);
	}
	
	/**
	 * Fetches the category JSON in doInBackground and records the outcome in resultCode. The
	 * callback in requestCategoryList branches on the same three values set here.
	 */
	private class GetCategoryListTask extends BaseTask<Void, Void, Object>{

		Context context;
		
		@Override
		protected Object doInBackground(Void[] params) {
			return fetchCategories(params);
		}
		
		public GetCategoryListTask(Context context, ITaskCallBack callBack, boolean isCancelByUser, String dialogMessage) {
			super(context, callBack, isCancelByUser, dialogMessage);
			this.context = context;
		}
		
		public GetCategoryListTask(Context context, ITaskCallBack callBack) {
			super(context, callBack);
			this.context = context;
		}
		
		public GetCategoryListTask(Context context) {
			super(context);
			this.context = context;
		}
		
		protected BaseResponse fetchCategories(Void... params) {
			BaseResponse responseJson = null;
			try {
				// A null response makes getCode throw, and the catch turns that into 257, the same
				// as any other exception. The callback handles 257 in its generic failure branch.
				responseJson = NetworkInterface.getInstance(context).getFrontCategory();
				if(responseJson.getCode() == 0 && responseJson.getData() != null){
					resultCode = 258;
				}else{
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
			}
			// May be null when the code is 257; the callback casts and reads data only in the 258
			// branch.
			return responseJson;
		}
	
	}
	
	/**
	 * Binds one CateItem per row: its picture goes into the banner and its sub-items into a grid
	 * inside the row.
	 */
	class RecyclerAdapter extends RecyclerView.Adapter{

		private List<CateItem> items;
		private Context context;
		
		public RecyclerAdapter(Context context,List<CateItem> items){
			this.items = items;
			this.context = context;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createRecyclerViewHolder(parent, viewType);
		}
		
		public RecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_category, parent,false);
			return new RecyclerViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindViewHolder((RecyclerViewHolder)viewHolder, position);
		}

		@Override
		public int getItemViewType(int position) {
			// Returning the position gives each row its own view type, so a holder is only reused
			// for the same position.
			return position;
		}
		
		public void bindViewHolder(RecyclerViewHolder viewHolder, int position){
			// A new grid adapter is built on every bind from the row's current sub-items, and each
			// cell shows only the sub-item's name.
			viewHolder.gridView.setAdapter(new CommonAdapter(context, items.get(position).getSubItems(),R.layout.list_item_home_category_sub) {

				@Override
				public void bindData(CommonViewHolder viewHolder, Object object) {
					bindSubItem(viewHolder, (SubCateItem)object);
					
				}
				
				public void bindSubItem(CommonViewHolder viewHolder, SubCateItem item){
					viewHolder.setText(R.id.home_category_sub_tx, item.getName());
				}
			});
			// The banner shows a placeholder until the image loads, then is center-cropped into
			// the box sized in RecyclerViewHolder.
			Glide.with(CategoryListActivity.this.context).load(items.get(position).getPicture()).placeholder(R.drawable.default_loading_3x1).centerCrop().into(viewHolder.imageView);
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}

		class RecyclerViewHolder extends RecyclerView.ViewHolder{
			ImageView imageView;
			GridViewForScrollView gridView;
			
			public RecyclerViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView)itemView.findViewById(R.id.category_child_img);
				// The banner spans the screen width at a 3:1 ratio; for example, a 1080-pixel-wide
				// screen gives 1080 by 360.
				ViewGroup.LayoutParams layoutParams =imageView.getLayoutParams();
				layoutParams.width = PhoneUtils.getScreenWidth(CategoryListActivity.this.context);
				layoutParams.height = PhoneUtils.getScreenWidth(CategoryListActivity.this.context) / 3;
				imageView.setLayoutParams(layoutParams);
				gridView = (GridViewForScrollView)itemView.findViewById(R.id.category_child_gridview);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getLayoutPosition finds the row at click time, because the listener is
						// attached once when the holder is created. position indexes that row's
						// sub-items in the order the grid shows them.
						SubCateItem subitem =items.get(getLayoutPosition()).getSubItems().get(position);
						openSonList(subitem.getId(), subitem.getName(), subitem.getType());
					}
				});
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CateItem item = items.get(getLayoutPosition());
						// Only map rows get an id, so tapping an area or brand banner does
						// nothing. A map row with no map_id does nothing either.
						if(!TextUtils.isEmpty(item.getId())){
							openSonList(item.getId(), item.getName(), item.getType());
						}
						
					}
				});
			}
		}
	
		 // 打开子列表界面
	    private void openSonList(String sourceId, String titleName,
				String titleSourceState) {
	        // The analytics event is sent only when there is a title to report; navigation happens
	        // either way.
	        if (!TextUtils.isEmpty(titleName)) {
	            Map map = new HashMap();
	            map.put("title", titleName);
	            TalkingDataHelper.getInstance().trackEvent(CategoryListActivity.this.context,
	                    "ProductList", "", map);
	        }
	        Intent intent = new Intent(CategoryListActivity.this.context,
	                CategorySonListActivity.class);
	        // These three extra keys must match the keys the receiving activity reads for the
	        // source id, title and type.
	        intent.putExtra("extra_source_id", sourceId);
	        intent.putExtra("extra_tile_name", titleName);
	        intent.putExtra("extra_title_source_state", titleSourceState);
	        // The context is cast to Activity for overridePendingTransition, which is called right
	        // after startActivity so the slide animation applies to this launch.
	        CategoryListActivity.this.context.startActivity(intent);
	        ((Activity) CategoryListActivity.this.context).overridePendingTransition(
	                R.anim.in_from_right, R.anim.out_to_left);
	    }
	}
	
	 /**
	  * One row: picture is the banner, type is "1", "2" or "3" for its section, and id and name
	  * are set only for map rows.
	  */
	 class CateItem implements Serializable{
		 String picture;
		 String type;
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
		String id;
		 String name;
		 List<SubCateItem> subItems;
		 public String getPicture() {
			return picture;
		}
		public void setPicture(String picture) {
			this.picture = picture;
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
	  * One grid cell; on tap, its id, name and type are the values handed to the child list.
	  */
	 class SubCateItem implements Serializable{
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
		String id;
		 String name;
		 String type;
	 }
}
