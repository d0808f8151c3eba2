/*
 * Serializable model of one group-buy goods page: group prices and counts, tiered pricing, reserve
 * deposit, buy button texts, share texts, freight and stock, images, tags and review data. It has
 * only private fields with matching getter and setter pairs, and no method computes or validates
 * anything, so every rule about these values lives in callers. Getters return the stored list and
 * map references. Since no serialVersionUID is declared, the JVM derives one from the class shape.
 * Adding, removing or retyping a member then makes earlier serialized instances fail to load.
 */
package com.norvalia.youxuan.models.groupon;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GroupOnDetail implements Serializable{

	private String content_url;
	private String g_origin;
	private String mobile_body;

	/**
	 * The image list stays null until set, so callers must treat null and an empty list as
	 * separate cases.
	 */
	private List<String> goods_images;
	
	/**
	 * goods_commts is an int and reads as 0 when unset. evaluation_good_star is a float, so a
	 * value such as 4.5 is kept without rounding.
	 */
	private int goods_commts;
	private float evaluation_good_star;
	/**
	 * Values are untyped Objects, so readers must cast each entry. Serializing this object also
	 * needs every value in the map to be serializable.
	 */
	private Map<String, Object> goods_evaluate_info;
	
	private List<String> goods_tag;
	private List<String> fix_txt;

	/**
	 * These three share strings are independent, and nothing here fills a missing title or
	 * description from another field.
	 */
	private String goods_url;// 团购商品的分享连接
	private String share_title;// 分享标题
	private String share_desc;// 分享描述
	
	/**
	 * Ids, counts and limits are ints, so an absent value reads as 0 and can't be told apart from
	 * a real zero. Prices are strings and read as null when absent.
	 */
	private int tuan_id;			
	private String tuan_name;			
	private String tuan_price;			
	private String tuan_market_price;			
	private int tuan_num;//已购人数
	private int tuan_sum;			
	private int tuan_time_limit;			
	private int tuan_upper_limit; 			
	/**
	 * Start and end times are strings, while tuan_deadline is an int; no conversion between them
	 * happens here.
	 */
	private String tuan_stime;			
	private String tuan_etime;			
	private int tuan_goods_id;

	private int tuan_state;
	/**
	 * This flag is a String, while is_tuan_step, buy_state and tuan_is_success are ints, so
	 * callers must compare it as text.
	 */
	private String tuan_is_reserve;//是否入定金
	private String tuan_reserve_desc;//预定金说明
	private String tuan_is_reserve_text;//预定金说明前的提示文字
	private String tuan_reserve_desc_txt;
	
	private int tuan_buy_num;//购买人数
	private String bond_price;//保证金金额
	/**
	 * Only 1 and 0 are described, but the setter stores any int without checking, so callers
	 * decide what other values mean.
	 */
	private int buy_state;//是否显示团购买按钮(1表示显示, 0表示不显示)
	private String buy_text;//团购买按钮上面的文字
	private int my_goods_num;//我的商品数量
	private String buy_text_desc1;//团购买按钮主提示文字
	private String buy_text_desc2;//团购买按钮子提示文字
	/**
	 * Stored as a long, so values beyond the int range fit; this class does not fix the time unit.
	 */
	private long buy_text_time;//中间主按钮文字时间戳
	
	
	/**
	 * Tiered pricing is stored as three parallel pairs: each count field goes with the price field
	 * of the same tier. Nothing here checks that the counts rise from tier to tier or that
	 * tuan_now_step matches an existing tier.
	 */
	private int is_tuan_step;//判断是否是阶梯团
	private int tuan_first_num;//第一阶梯价格所需的团购人数
	private int tuan_second_num;//第二阶梯价格所需的团购人数
	private int tuan_third_num;//第三阶梯价格所需的团购人数
	private int tuan_now_step;//当前阶梯数
	private String tuan_first_price;//第一阶梯价格
	private String tuan_second_price;//第二阶梯价格
	private String tuan_third_price;//第三阶梯价格
	
	/**
	 * The unit and the per-unit price are both strings, so no per-unit arithmetic happens in this
	 * class.
	 */
	private String dist_unit;//生鲜单位
	private String dist_perunit_price;//单位重量价格
	
	private int tuan_deadline;//结束倒计时
	
	private String start_time_text;//走势图开始时间
	private String end_time_text;//走势图结束时间
	private String cur_time_text;//走势图当前时间
	private String tuan_buy_limit_txt;//团购限购文字提示
	
	private String paysn;//预定金判断依据支付表id
	
	/**
	 * Stock is an int that defaults to 0, while freight is a string that reads as null when
	 * missing.
	 */
	private int goods_storage;//商品库存
	private String goods_freight;//商品邮费
	
	private int tuan_is_success;//是否团购成功
	private String g_k_supply_method_txt;//供货方式
	
	/**
	 * Null until set, like the other lists in this class.
	 */
	private List<String> tuan_desc;//团购描述

	/**
	 * The accessors below are plain field reads and writes with no validation, and their order
	 * doesn't follow the field order.
	 */
	public int getTuan_id() {
		return tuan_id;
	}
	public void setTuan_id(int tuan_id) {
		this.tuan_id = tuan_id;
	}
	public String getTuan_name() {
		return tuan_name;
	}
	public void setTuan_name(String tuan_name) {
		this.tuan_name = tuan_name;
	}
	public String getTuan_price() {
		return tuan_price;
	}
	public void setTuan_price(String tuan_price) {
		this.tuan_price = tuan_price;
	}
	public String getTuan_market_price() {
		return tuan_market_price;
	}
	public void setTuan_market_price(String tuan_market_price) {
		this.tuan_market_price = tuan_market_price;
	}
	public int getTuan_num() {
		return tuan_num;
	}
	public void setTuan_num(int tuan_num) {
		this.tuan_num = tuan_num;
	}
	public int getTuan_sum() {
		return tuan_sum;
	}
	public void setTuan_sum(int tuan_sum) {
		this.tuan_sum = tuan_sum;
	}
	public int getTuan_time_limit() {
		return tuan_time_limit;
	}
	public void setTuan_time_limit(int tuan_time_limit) {
		this.tuan_time_limit = tuan_time_limit;
	}
	public int getTuan_upper_limit() {
		return tuan_upper_limit;
	}
	public void setTuan_upper_limit(int tuan_upper_limit) {
		this.tuan_upper_limit = tuan_upper_limit;
	}
	public String getTuan_stime() {
		return tuan_stime;
	}
	public void setTuan_stime(String tuan_stime) {
		this.tuan_stime = tuan_stime;
	}
	public String getTuan_etime() {
		return tuan_etime;
	}
	public void setTuan_etime(String tuan_etime) {
		this.tuan_etime = tuan_etime;
	}
	public int getTuan_goods_id() {
		return tuan_goods_id;
	}
	public void setTuan_goods_id(int tuan_goods_id) {
		this.tuan_goods_id = tuan_goods_id;
	}
	public int getTuan_state() {
		return tuan_state;
	}
	public void setTuan_state(int tuan_state) {
		this.tuan_state = tuan_state;
	}
	public String getTuan_is_reserve() {
		return tuan_is_reserve;
	}
	public void setTuan_is_reserve(String tuan_is_reserve) {
		this.tuan_is_reserve = tuan_is_reserve;
	}
	public String getTuan_reserve_desc() {
		return tuan_reserve_desc;
	}
	public void setTuan_reserve_desc(String tuan_reserve_desc) {
		this.tuan_reserve_desc = tuan_reserve_desc;
	}
	public int getTuan_is_success() {
		return tuan_is_success;
	}
	public void setTuan_is_success(int tuan_is_success) {
		this.tuan_is_success = tuan_is_success;
	}
	public List<String> getTuan_desc() {
		return tuan_desc;
	}
	public void setTuan_desc(List<String> tuan_desc) {
		this.tuan_desc = tuan_desc;
	}
	public int getTuan_buy_num() {
		return tuan_buy_num;
	}
	public void setTuan_buy_num(int tuan_buy_num) {
		this.tuan_buy_num = tuan_buy_num;
	}
	public String getBond_price() {
		return bond_price;
	}
	public void setBond_price(String bond_price) {
		this.bond_price = bond_price;
	}
	/**
	 * Returns the flag as stored; it is not derived from the tier counts or prices.
	 */
	public int getIs_tuan_step() {
		return is_tuan_step;
	}
	public void setIs_tuan_step(int is_tuan_step) {
		this.is_tuan_step = is_tuan_step;
	}
	public int getTuan_first_num() {
		return tuan_first_num;
	}
	public void setTuan_first_num(int tuan_first_num) {
		this.tuan_first_num = tuan_first_num;
	}
	public int getTuan_second_num() {
		return tuan_second_num;
	}
	public void setTuan_second_num(int tuan_second_num) {
		this.tuan_second_num = tuan_second_num;
	}
	public int getTuan_third_num() {
		return tuan_third_num;
	}
	public void setTuan_third_num(int tuan_third_num) {
		this.tuan_third_num = tuan_third_num;
	}
	public String getTuan_first_price() {
		return tuan_first_price;
	}
	public void setTuan_first_price(String tuan_first_price) {
		this.tuan_first_price = tuan_first_price;
	}
	public String getTuan_second_price() {
		return tuan_second_price;
	}
	public void setTuan_second_price(String tuan_second_price) {
		this.tuan_second_price = tuan_second_price;
	}
	public String getTuan_third_price() {
		return tuan_third_price;
	}
	public void setTuan_third_price(String tuan_third_price) {
		this.tuan_third_price = tuan_third_price;
	}
	public String getDist_unit() {
		return dist_unit;
	}
	public void setDist_unit(String dist_unit) {
		this.dist_unit = dist_unit;
	}
	public String getDist_perunit_price() {
		return dist_perunit_price;
	}
	public void setDist_perunit_price(String dist_perunit_price) {
		this.dist_perunit_price = dist_perunit_price;
	}
	public int getTuan_deadline() {
		return tuan_deadline;
	}
	public void setTuan_deadline(int tuan_deadline) {
		this.tuan_deadline = tuan_deadline;
	}
	public String getStart_time_text() {
		return start_time_text;
	}
	public void setStart_time_text(String start_time_text) {
		this.start_time_text = start_time_text;
	}
	public String getEnd_time_text() {
		return end_time_text;
	}
	public void setEnd_time_text(String end_time_text) {
		this.end_time_text = end_time_text;
	}
	public String getCur_time_text() {
		return cur_time_text;
	}
	public void setCur_time_text(String cur_time_text) {
		this.cur_time_text = cur_time_text;
	}
	public int getGoods_storage() {
		return goods_storage;
	}
	public void setGoods_storage(int goods_storage) {
		this.goods_storage = goods_storage;
	}
	public String getGoods_freight() {
		return goods_freight;
	}
	public void setGoods_freight(String goods_freight) {
		this.goods_freight = goods_freight;
	}
	public String getTuan_buy_limit_txt() {
		return tuan_buy_limit_txt;
	}
	public void setTuan_buy_limit_txt(String tuan_buy_limit_txt) {
		this.tuan_buy_limit_txt = tuan_buy_limit_txt;
	}
	public String getG_k_supply_method_txt() {
		return g_k_supply_method_txt;
	}
	public void setG_k_supply_method_txt(String g_k_supply_method_txt) {
		this.g_k_supply_method_txt = g_k_supply_method_txt;
	}
	public String getMobile_body() {
		return mobile_body;
	}
	public void setMobile_body(String mobile_body) {
		this.mobile_body = mobile_body;
	}
	public String getTuan_is_reserve_text() {
		return tuan_is_reserve_text;
	}
	public void setTuan_is_reserve_text(String tuan_is_reserve_text) {
		this.tuan_is_reserve_text = tuan_is_reserve_text;
	}
	public String getPaysn() {
		return paysn;
	}
	public void setPaysn(String paysn) {
		this.paysn = paysn;
	}
	public int getBuy_state() {
		return buy_state;
	}
	public void setBuy_state(int buy_state) {
		this.buy_state = buy_state;
	}
	public String getBuy_text() {
		return buy_text;
	}
	public void setBuy_text(String buy_text) {
		this.buy_text = buy_text;
	}
	public int getMy_goods_num() {
		return my_goods_num;
	}
	public void setMy_goods_num(int my_goods_num) {
		this.my_goods_num = my_goods_num;
	}
	public String getBuy_text_desc1() {
		return buy_text_desc1;
	}
	public void setBuy_text_desc1(String buy_text_desc1) {
		this.buy_text_desc1 = buy_text_desc1;
	}
	public String getBuy_text_desc2() {
		return buy_text_desc2;
	}
	public void setBuy_text_desc2(String buy_text_desc2) {
		this.buy_text_desc2 = buy_text_desc2;
	}
	public String getTuan_reserve_desc_txt() {
		return tuan_reserve_desc_txt;
	}
	public void setTuan_reserve_desc_txt(String tuan_reserve_desc_txt) {
		this.tuan_reserve_desc_txt = tuan_reserve_desc_txt;
	}
	public int getGoods_commts() {
		return goods_commts;
	}
	public void setGoods_commts(int goods_commts) {
		this.goods_commts = goods_commts;
	}
	public float getEvaluation_good_star() {
		return evaluation_good_star;
	}
	public void setEvaluation_good_star(float evaluation_good_star) {
		this.evaluation_good_star = evaluation_good_star;
	}
	public String getGoods_url() {
		return goods_url;
	}
	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getG_origin() {
		return g_origin;
	}
	public void setG_origin(String g_origin) {
		this.g_origin = g_origin;
	}
	public long getBuy_text_time() {
		return buy_text_time;
	}
	public void setBuy_text_time(long buy_text_time) {
		this.buy_text_time = buy_text_time;
	}
	public int getTuan_now_step() {
		return tuan_now_step;
	}
	public void setTuan_now_step(int tuan_now_step) {
		this.tuan_now_step = tuan_now_step;
	}
	/**
	 * Returns the stored list itself, not a copy, so sorting or adding through it changes this
	 * object.
	 */
	public List<String> getGoods_images() {
		return goods_images;
	}
	public void setGoods_images(List<String> goods_images) {
		this.goods_images = goods_images;
	}
	public List<String> getFix_txt() {
		return fix_txt;
	}
	public void setFix_txt(List<String> fix_txt) {
		this.fix_txt = fix_txt;
	}
	public List<String> getGoods_tag() {
		return goods_tag;
	}
	public void setGoods_tag(List<String> goods_tag) {
		this.goods_tag = goods_tag;
	}
	/**
	 * Returns the live map, so callers that edit it edit this object.
	 */
	public Map<String, Object> getGoods_evaluate_info() {
		return goods_evaluate_info;
	}
	public void setGoods_evaluate_info(Map<String, Object> goods_evaluate_info) {
		this.goods_evaluate_info = goods_evaluate_info;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_desc() {
		return share_desc;
	}
	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}
}
