/*
 * Shows a bottom popup where the user picks a three-level address (province, then city, then area)
 * from lists read through AddressSQLHelper, and hands the result in AddressData back through
 * AddressCallBack. The constructor builds the views and then wires the listeners, and show() opens
 * the popup and redraws the lists from whatever addressData holds. A row tap calls selectItem,
 * which records that level, turns taps off and starts a background thread. The thread queries the
 * next level and posts a message, and the Handler then swaps currentList, turns taps back on and
 * updates the three tab labels. The three label texts also act as tabs that switch the shared
 * currentList the adapter draws from.
 */
package com.norvalia.youxuan.utils.AddressManagerUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;

import java.util.ArrayList;
import java.util.List;

public class AddressView {

    Button cancelButton;

    /**
     * Tab labels, one per level. Cherry red marks the level being chosen and yx_color_333 marks a
     * level already chosen.
     */
    TextView provinceText;

    TextView cityText;

    TextView areaText;

    private RecyclerView recyclerView;

    private AddressSQLHelper sqlHelper;

    private Context context;

    private Handler handler;

    /**
     * Per-level lists, filled by the load threads or by updateSelection. Each model carries a
     * selected flag that bindHolder uses for the check mark.
     */
    private List<AddressDataModel> provinceList;

    private List<AddressDataModel> cityList;

    private List<AddressDataModel> areaList;

    /**
     * The list the adapter shows. It only ever points at one of the three lists above, or is null,
     * so reassigning it and calling notifyDataSetChanged switches the visible level.
     */
    private List<AddressDataModel> currentList;

    private AddressCallBack callBack;

    /**
     * Address being built. Ids are kept as strings, and "" means that level is not chosen.
     */
    private AddressData addressData;

    private PopupWindow popupWindow;

    /**
     * Code used by all three loaders. Being a final int set from a literal makes it a compile-time
     * constant, which lets it serve as a case label in the handler; arg1 carries the level 1, 2 or
     * 3.
     */
    public final int messageWhat = 100;

    private RecyclerAdapter adapter;

    /**
     * True once addressData holds a finished address, from setAddressData or a final pick. While
     * it is true, cancel keeps the address and updateSelection does not load provinces for an
     * empty province name.
     */
    private Boolean addressSelected = false;


    /**
     * initViews must run before init, because init attaches listeners to the views that initViews
     * finds. callBack is stored last, but the listeners read the field only when they fire, so it
     * is set by then.
     */
    public AddressView(Context context,AddressCallBack callBack) {
        this.context = context;
        initViews();
        init();
        this.callBack = callBack;
    }

    /**
     * Takes a preset address and fills in its province id by matching names. The first province
     * whose name occurs inside the stored province name wins; for example, a stored "Hunan
     * Province" matches a model named "Hunan". With no match, the id keeps its previous value.
     */
    public void setAddressData(AddressData addressData) {
        this.addressData = addressData;
        List<AddressDataModel> models = sqlHelper.queryProvinces();
        for (AddressDataModel model : models){
            if (this.addressData.getProvinceName().indexOf(model.name) != -1){
                this.addressData.setProvinceId(String.valueOf(model.id));
                break;
            }
        }
        addressSelected = true;
    }

    /**
     * Opens the popup at the bottom and reports true through onResult. The dismiss listener
     * reports false whenever the popup closes, including after cancel or a final pick.
     * updateSelection runs on each show, so the lists reflect addressData every time.
     */
    public void show(){
        // This inflated layout is passed only as the parent argument of showAtLocation; the
        // popup's content is the view built in initViews.
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_add_address, null);
        popupWindow.showAtLocation(layout, Gravity.BOTTOM,0,0);
        popupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callBack.onResult(false);
            }
        });
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.update();
        updateSelection();
        callBack.onResult(true);
    }

    public AddressData getAddressData() {
        return addressData;
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * Builds a focusable popup of full width and wrap-content height around address_layout, then
     * looks up the cancel button, the three tab labels and the list.
     */
    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.address_layout, null);
        popupWindow = new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setContentView(view);

        cancelButton = (Button) view.findViewById(R.id.address_cancel);
        provinceText = (TextView) view.findViewById(R.id.address_province_choose);
        cityText = (TextView) view.findViewById(R.id.address_city_choose);
        // City and area labels stay hidden until their level is loaded or restored.
        cityText.setVisibility(View.INVISIBLE);
        areaText = (TextView) view.findViewById(R.id.address_area_choose);
        areaText.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.address_recyclerview);
    }

    /**
     * Rebuilds the lists from addressData when the popup opens. Taps are turned on first, because
     * a previous selectItem may have left them off. With no province name, provinces load in the
     * background unless a finished address is held. Otherwise the province and city lists are read
     * synchronously and the deepest chosen level is shown.
     */
    private void updateSelection(){
        adapter.setItemClickable(true);
        if (addressData.getProvinceName().isEmpty()){
            if (!addressSelected){
                loadProvinces();
            }
        }else {
            provinceList = sqlHelper.queryProvinces();
            cityList = sqlHelper.queryCities(addressData.getProvinceId());

            // An area id of "0" counts the same as no area, so the view ends on the city list.
            if (addressData.getAreaId().isEmpty() || addressData.getAreaId().equals("0")){
                //已经选了市没有选区
                for (AddressDataModel model:provinceList){
                    // parseInt needs provinceId to hold a number at this point.
                    if (model.id == Integer.parseInt(addressData.getProvinceId())){
                        model.selected = true;
                        provinceText.setText(model.name);
                        provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                        provinceText.setVisibility(View.VISIBLE);
                    }else{
                        model.selected = false;
                    }
                }

                // Index of the chosen city, used for scrolling. For example, if the chosen city is
                // the fifth row, first becomes 4; it stays 0 when no city id is set or none
                // matches.
                int first = 0;
                for (int i = 0;i < cityList.size();i++){
                    AddressDataModel mode = cityList.get(i);
                    // The isEmpty check comes first because parseInt would throw on an empty city
                    // id.
                    if (!addressData.getCityId().isEmpty() && mode.id == Integer.parseInt(addressData.getCityId())){
                        mode.selected = true;
                        cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                        cityText.setText(mode.name);
                        cityText.setVisibility(View.VISIBLE);
                        areaText.setVisibility(View.INVISIBLE);
                        first = i;
                    }else{
                        mode.selected = false;
                    }
                }

                recyclerView.scrollToPosition(first);
                currentList = cityList;
                adapter.notifyDataSetChanged();

            }else {
                //已经选区
                areaList = sqlHelper.queryAreas(addressData.getCityId());
                // In the area branch, the chosen item is marked in all three lists and the view
                // ends on the area list, scrolled to the chosen area.
                for (AddressDataModel model:provinceList){
                    if (model.id == Integer.parseInt(addressData.getProvinceId())){
                        model.selected = true;
                        provinceText.setText(model.name);
                        provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                        provinceText.setVisibility(View.VISIBLE);
                    }else{
                        model.selected = false;
                    }
                }

                for (AddressDataModel model:cityList){
                    if (model.id == Integer.parseInt(addressData.getCityId())){
                        model.selected = true;
                        cityText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                        cityText.setText(model.name);
                        cityText.setVisibility(View.VISIBLE);
                    }else{
                        model.selected = false;
                    }
                }

                int first = 0;
                for (int i = 0;i<areaList.size();i++){
                    AddressDataModel mode = areaList.get(i);
                    if (mode.id == Integer.parseInt(addressData.getAreaId())){
                        mode.selected = true;
                        areaText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                        areaText.setText(mode.name);
                        areaText.setVisibility(View.VISIBLE);
                        first = i;
                    }else{
                        mode.selected = false;
                    }
                }

                recyclerView.scrollToPosition(first);
                currentList = areaList;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles a tap on a row of currentList, dispatching on the model's deep level. Taps stay off
     * until the next load message turns them back on, so a second tap cannot start a second load.
     * Choosing a level clears every deeper level in addressData; for example, a new province drops
     * the old city and area.
     */
    public void selectItem(int position) {
        adapter.setItemClickable(false);

        // This local addressData is the tapped model and shadows the field, which is reached as
        // this.addressData.
        AddressDataModel addressData = currentList.get(position);
        switch (addressData.deep){
            case 1:
                this.addressData.setProvinceId(String.valueOf(addressData.id));
                this.addressData.setProvinceName(addressData.name);
                this.addressData.setCityId("");
                this.addressData.setCityName("");
                this.addressData.setAreaId("");
                this.addressData.setAreaName("");

                this.provinceText.setText(this.addressData.getProvinceName());
                provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                // The lists are null after cancel clears them, hence the checks before marking.
                if (provinceList != null){
                    for (AddressDataModel addressModel:provinceList){
                        if (addressModel.id == Integer.valueOf(this.addressData.getProvinceId())){
                            addressModel.selected = true;
                        }else{
                            addressModel.selected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Picking a new province makes the address unfinished again, so a later cancel
                    // will clear it.
                    addressSelected = false;
                }
                // Starts the background city query; the handler shows the result on message level
                // 2.
                loadCities();
                break;
            case 2:
                this.addressData.setCityId(String.valueOf(addressData.id));
                this.addressData.setCityName(addressData.name);
                this.addressData.setAreaId("");
                this.addressData.setAreaName("");
                this.cityText.setText(this.addressData.getCityName());
                this.cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                if (cityList != null){
                    for (AddressDataModel addressModel:cityList){
                        if (addressModel.id == Integer.valueOf(this.addressData.getCityId())){
                            addressModel.selected = true;
                        }else {
                            addressModel.selected = false;
                        }
                        adapter.notifyDataSetChanged();
                        addressSelected = false;
                    }
                }
                loadAreas();
                break;
            case 3:
                // An area is the last level. The address is reported and the popup closes, which
                // also fires onResult(false) through the dismiss listener.
                this.addressData.setAreaId(String.valueOf(addressData.id));
                this.addressData.setAreaName(String.valueOf(addressData.name));
                this.areaText.setText(this.addressData.getAreaName());
                this.areaText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                if (areaList != null){
                    for (AddressDataModel addressModel:areaList){
                        if (addressModel.id == Integer.valueOf(this.addressData.getAreaId())){
                            addressModel.selected = true;
                        }else {
                            addressModel.selected = false;
                        }
                        adapter.notifyDataSetChanged();
                        addressSelected = false;
                    }
                }
                // addressSelected is set only when a callback exists. It keeps the picked address
                // from being wiped by a later cancel.
                if (callBack != null){
                    addressSelected = true;
                    callBack.onAddressSelected(this.addressData);
                }
                dismiss();
                break;

        }
    }

    /**
     * Queries provinces off the calling thread, waits 200 ms, then posts level 1. The message is
     * sent after provinceList is assigned, so the handler reads the new list when it sets
     * currentList.
     */
    private void loadProvinces(){
        new Thread(){
            @Override
            public void run() {

                if (provinceList == null){
                    provinceList = new ArrayList<>();
                }

                // The list built above is replaced by this assignment; the list on screen is left
                // as it is. Only this returned list reaches the handler.
                provinceList = sqlHelper.queryProvinces();

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = messageWhat;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Same pattern for the cities of the province id in addressData, reported with arg1 2. The
     * cleared or new list is replaced by the query result before the message goes out.
     */
    private void loadCities(){
        new Thread(){
            @Override
            public void run() {

                if (cityList == null){
                    cityList = new ArrayList<>();
                }else {
                    cityList.clear();
                }
                cityList = sqlHelper.queryCities(addressData.getProvinceId());

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = messageWhat;
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Same pattern for the areas of the chosen city, reported with arg1 3. An empty result tells
     * the handler that the city was the last level.
     */
    private void loadAreas(){
        new Thread(){
            @Override
            public void run() {
                if (areaList == null){
                    areaList = new ArrayList<>();
                }else {
                    areaList.clear();
                }
                areaList = sqlHelper.queryAreas(addressData.getCityId());

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = messageWhat;
                msg.arg1 = 3;
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Starts with a blank address, opens the database helper, and wires the cancel button, the
     * list, the load handler and the three tab labels.
     */
    private void init(){
        addressData = new AddressData();
        addressData.setProvinceId("");
        addressData.setProvinceName("");
        addressData.setCityName("");
        addressData.setCityId("");
        addressData.setAreaId("");
        addressData.setAreaName("");

        sqlHelper = new AddressSQLHelper(context);
        // Cancel clears the address and all three lists only when no finished address is held, and
        // then reports the blank address. With a finished address it just closes and keeps the
        // choice.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!addressSelected){
                    addressData.setProvinceId("");
                    addressData.setProvinceName("");
                    addressData.setCityName("");
                    addressData.setCityId("");
                    addressData.setAreaId("");
                    addressData.setAreaName("");

                    // With the lists nulled, the adapter shows zero rows until a new load fills
                    // them.
                    cityList = null;
                    areaList = null;
                    provinceList = null;

                    provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                    provinceText.setText("未选择");
                    cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                    areaText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));

                    areaText.setVisibility(View.INVISIBLE);
                    cityText.setVisibility(View.INVISIBLE);

                    if (callBack != null){
                        callBack.onAddressSelected(addressData);
                    }
                }

                dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);
        // Built without a Looper argument, so it handles messages on the thread that ran the
        // constructor, where the views can be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case messageWhat:
                        // Each load result turns taps back on after selectItem turned them off.
                        adapter.setItemClickable(true);
                        if (msg.arg1 == 1){
                            currentList = provinceList;
                            adapter.notifyDataSetChanged();
                        }else if (msg.arg1 == 2){
                            currentList = cityList;
                            provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                            cityText.setText("未选择");
                            cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                            cityText.setVisibility(View.VISIBLE);
                            areaText.setVisibility(View.INVISIBLE);
                            adapter.notifyDataSetChanged();
                        }else if (msg.arg1 == 3){
                            currentList = areaList;
                            // No areas for this city, so the city is the last level. The address
                            // is reported with the empty area fields set in selectItem, and the
                            // popup closes. currentList is pointed back at the city list instead
                            // of the empty area list.
                            if (currentList == null || currentList.size() <= 0){
                                //已经选完地址，退出选择
                                cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                                currentList = cityList;

                                if (callBack != null){
                                    addressSelected = true;
                                    callBack.onAddressSelected(addressData);
                                }
                                dismiss();

                            }else {
                                // Areas exist, so the area tab appears with the placeholder and
                                // the address counts as unfinished until an area is picked.
                                areaText.setText("未选择");
                                areaText.setVisibility(View.VISIBLE);
                                cityText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                                areaText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                                adapter.notifyDataSetChanged();
                                addressSelected = false;
                            }
                        }
                        break;
                }

                super.handleMessage(msg);
            }
        };

        // Initial tab state: the province tab is active with the placeholder, and city and area
        // remain hidden as initViews left them.
        provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
        provinceText.setText("未选择");
        cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
        areaText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
        // Each tab tap switches the adapter to that level's list without reloading it, highlights
        // the tab and scrolls to the chosen row. The loop has no break, so if ids repeat, the last
        // match sets the scroll position.
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentList = provinceList;
                provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                cityText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                areaText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                if (addressData.getProvinceId().isEmpty()){
                    recyclerView.scrollToPosition(0);
                }else {
                    for (int i = 0;i < provinceList.size();i++){
                        AddressDataModel model = provinceList.get(i);
                        if (model.id == Integer.valueOf(addressData.getProvinceId())){
                            recyclerView.scrollToPosition(i);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Same as the province tab, for the city list.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentList = cityList;
                provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                cityText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                areaText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                if (addressData.getCityId().isEmpty()){
                    recyclerView.scrollToPosition(0);
                }else {
                    for (int i = 0;i < cityList.size();i++){
                        AddressDataModel model = cityList.get(i);
                        if (model.id == Integer.valueOf(addressData.getCityId())){
                            recyclerView.scrollToPosition(i);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Same as the province tab, for the area list.
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentList = areaList;
                provinceText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                cityText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                areaText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));

                if (addressData.getAreaId().isEmpty()){
                    recyclerView.scrollToPosition(0);
                }else {
                    for (int i = 0;i < areaList.size();i++){
                        AddressDataModel model = areaList.get(i);
                        if (model.id == Integer.valueOf(addressData.getAreaId())){
                            recyclerView.scrollToPosition(i);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Draws whichever level currentList points at, and passes row taps to selectItem while
     * itemClickable is true.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter {

        private boolean itemClickable = true;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RecyclerViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        private void setItemClickable(Boolean b){
            itemClickable = b;
        }

        private boolean isItemClickable() {
            return itemClickable;
        }

        /**
         * Returning the position as the view type gives each position its own type, so a holder is
         * never reused for a different row. createHolder therefore receives that position as its
         * second argument.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public RecyclerViewHolder createHolder(ViewGroup parent, int position){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_addressdata,parent,false);
            return new RecyclerViewHolder(view);
        }

        /**
         * Shows the name, with the check icon and cherry red for a selected model and the plain
         * colour otherwise. Both branches set the icon and the colour, because a holder is bound
         * again after each notifyDataSetChanged.
         */
        public void bindHolder(RecyclerViewHolder holder,int position){
            if (currentList != null){
                AddressDataModel dataModel = currentList.get(position);
                holder.checkIcon.setVisibility(View.INVISIBLE);

                holder.nameText.setText(dataModel.name);
                if (dataModel.selected){
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
                }else {
                    holder.checkIcon.setVisibility(View.INVISIBLE);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.yx_color_333));
                }
            }
        }


        @Override
        public int getItemCount() {
            // Zero rows while currentList is null, as before the first load or after cancel.
            return currentList != null ? currentList.size() : 0;
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            LinearLayout addressLayout;
            ImageView checkIcon;




            public RecyclerViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.address_name);
                addressLayout = (LinearLayout) itemView.findViewById(R.id.address_view);
                checkIcon = (ImageView) itemView.findViewById(R.id.address_ischose);

                // The row is looked up by its layout position at tap time. If taps are on, only
                // models with the tapped id are marked selected, the list redraws, and the
                // position goes to selectItem.
                addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is read before the clickable check, so currentList must hold
                        // this position even while taps are off.
                        AddressDataModel selectedModel = currentList.get(getLayoutPosition());
                        if (isItemClickable()){
                            for (AddressDataModel dataModel:currentList){
                                if (dataModel.id != selectedModel.id){
                                    dataModel.selected = false;
                                }else {
                                    dataModel.selected = true;
                                }
                            }

                            notifyDataSetChanged();
                            selectItem(getLayoutPosition());
                        }


                    }
                });
            }
        }
    }
}
