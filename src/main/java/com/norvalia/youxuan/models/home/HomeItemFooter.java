package com.norvalia.youxuan.models.home;

/**
 * 没有数据字段
 */
public class HomeItemFooter extends HomeItem {

}
