package com.valvavia.cyvelix;

/**
 * 帮助中心首页: 文档分类列表(可搜索)
 */
public class HelpCenterActivity extends HelpCenterTypeActivity {
}
