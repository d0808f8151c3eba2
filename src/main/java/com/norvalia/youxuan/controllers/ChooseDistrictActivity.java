/*
 * Shows the districts handed over in listdistrict and returns the chosen one to the calling city
 * screen. The result combines province name, city name and city id copied from the incoming extras
 * with the tapped district's id and name, then closes with RESULT_OK.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.models.HTArea;

import java.util.List;

public class ChooseDistrictActivity extends BaseActivity {

    private ListView mAreaListView;
    private List<HTArea> mDistricts;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_choose_area_listview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAreaListView = (ListView) findViewById(R.id.area_listview);
    }

    @Override
    protected void setTitle() {
        mTitleView.setText(getText(R.string.youxuan_choose_district));
    }

    @Override
    public void initData() {
        // ChooseCityActivity only starts this screen when the list is non-empty, as it checks the
        // size first.
        mDistricts = (List<HTArea>) getIntent().getSerializableExtra("listdistrict");
        mAreaListView.setAdapter(new CommonAdapter(mContext, mDistricts, R.layout.list_item_choose_area) {
            @Override
            public void bindData(CommonViewHolder commonViewHolder, Object data) {
                HTArea region = (HTArea) data;
                bindArea(commonViewHolder, region);
            }

            public void bindArea(CommonViewHolder viewHolder, HTArea region) {
                viewHolder.setText(R.id.area_textview, region.getArea_name());
            }
        });
        mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HTArea district = mDistricts.get(position);
                Intent intent = new Intent();
                intent.putExtra("provinceName", getIntent().getExtras().getString("provinceName"));
                intent.putExtra("cityName", getIntent().getExtras().getString("cityName"));
                // cityId is read with getString, so it only arrives here if the caller stored it
                // as a String.
                intent.putExtra("cityId", getIntent().getExtras().getString("cityId"));
                intent.putExtra("districtId", district.getArea_id());
                intent.putExtra("districtName", district.getArea_name());
                setResult(RESULT_OK, intent);
                // onBackPressed closes the screen with the result set just above, which
                // ChooseCityActivity relays to its own caller.
                onBackPressed();
            }
        });

    }
}
