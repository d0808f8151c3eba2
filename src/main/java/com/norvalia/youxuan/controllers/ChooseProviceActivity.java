/*
 * Lists provinces read through the SQLiteHelper singleton and, when one is tapped, opens the city
 * screen with that province's cities; an OK result from the city screen is passed straight back to
 * whoever opened this screen. The tapped row's position indexes the province list shown by the
 * adapter.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.db.SQLiteHelper;
import com.norvalia.youxuan.models.HTArea;
import com.norvalia.youxuan.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 选择省份，再进入城市选择
 */
public class ChooseProviceActivity extends BaseActivity {

    public final static String TAG = ChooseProviceActivity.class.getSimpleName();

    private List<HTArea> provinces, cities;
    private ListView areaListView;

    @Override
	public void initContentView() {
        setContentView(R.layout.activity_choose_area_listview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        areaListView = (ListView) findViewById(R.id.area_listview);
    }

    @Override
    protected void initTitle() {
        mTitleView.setText(getText(R.string.youxuan_choose_provice));
    }

    @Override
	public void loadProvinces() {
        // An empty list leaves the ListView without an adapter or click handling and only shows a
        // retry toast.
        provinces = SQLiteHelper.getInstance().getProvinces();
        if (provinces.size() > 0) {
            areaListView.setAdapter(new CommonAdapter(mContext, provinces, R.layout.list_item_choose_area) {
                @Override
                public void bindData(CommonViewHolder holder, Object item) {
                    bindArea(holder, (HTArea) item);
                }

                public void bindArea(CommonViewHolder holder, HTArea item) {
                    holder.setText(R.id.area_textview, item.getArea_name());
                }
            });
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row position indexes provinces directly, since the adapter shows that
                    // same list in order.
                    HTArea province = provinces.get(i);
                    cities = SQLiteHelper.getInstance().getCities(province.getArea_id());
                    // A province with no cities does nothing on tap.
                    if (cities.size() > 0) {
                        Intent toCitysActivity = new Intent(mContext, ChooseCityActivity.class);
                        toCitysActivity.putExtra("listCity", (Serializable)cities);
                        toCitysActivity.putExtra("provinceName", province.getArea_name());
                        // Request code 0x1002 is the one onActivityResult checks before passing
                        // the result on.
                        startActivityForResult(toCitysActivity, 0x1002);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            });
        }else{
            ToastUtils.show(mContext, "省份获取失败，请重试！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 0x1002)
            {
                // The city screen's intent is returned unchanged, so the caller reads the same
                // extras the city screen set.
                setResult(Activity.RESULT_OK, data);
                onBackPressed();
            }
        }
    }
}
