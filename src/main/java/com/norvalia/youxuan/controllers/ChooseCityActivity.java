/*
 * Lets the user pick a city from the list passed in listCity and then, if the city has districts,
 * a district through ChooseDistrictActivity. Tapping a city queries its child areas from
 * SQLiteHelper. With children, the district screen is started for request 0x1002 with the
 * districts, city id and name, and the province name; without children, the activity returns
 * RESULT_OK directly with empty district fields. A district result is passed back unchanged to
 * this activity's caller.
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

import java.io.Serializable;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {

    public static final String TAG = ChooseCityActivity.class.getSimpleName();
    private List<HTArea> mCities;
    private List<HTArea> mDistricts;
    private ListView mAreaListView;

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
        mTitleView.setText(getText(R.string.youxuan_choose_city));
    }

    @Override
    public void initData() {
        // The list comes from the caller as a Serializable extra, and the adapter and the click
        // handler both index into this same list.
        mCities = (List<HTArea>) getIntent().getSerializableExtra("listCity");
        mAreaListView.setAdapter(new CommonAdapter(mContext, mCities, R.layout.list_item_choose_area) {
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
                HTArea city = mCities.get(position);
                // Child areas are loaded on each tap, so the list reflects the database at that
                // moment.
                mDistricts = SQLiteHelper.getInstance().queryChildAreas(city.getArea_id());
                if (mDistricts.size() > 0) {
                    Intent intent = new Intent(mContext, ChooseDistrictActivity.class);
                    intent.putExtra("listdistrict", (Serializable) mDistricts);
                    intent.putExtra("cityId", city.getArea_id());
                    intent.putExtra("cityName", city.getArea_name());
                    // provinceName is not known here, so it is copied from the incoming intent for
                    // the final result to carry it.
                    intent.putExtra("provinceName", getIntent().getExtras().getString("provinceName"));
                    startActivityForResult(intent, 0x1002);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("provinceName", getIntent().getExtras().getString("provinceName"));
                    intent.putExtra("cityName", city.getArea_name());
                    intent.putExtra("cityId", city.getArea_id());
                    // Empty district id and name keep the result keys the same as those of the
                    // district-screen result.
                    intent.putExtra("districtId", "");
                    intent.putExtra("districtName", "");
                    ((Activity) mContext).setResult(RESULT_OK, intent);
                    ((Activity) mContext).finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0x1002 is relayed, so a cancelled district pick leaves
        // this list open for another choice.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 0x1002) {
                this.setResult(RESULT_OK, data);
                this.onBackPressed();
            }
        }
    }
}
