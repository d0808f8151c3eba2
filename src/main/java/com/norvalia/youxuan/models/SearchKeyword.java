/*
 * An ORMLite row in table search_keywords that holds one searched keyword and its creation time.
 * The two annotated fields become columns, and the class extends DBRecord.
 */
package com.norvalia.youxuan.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史关键字
 */
@DatabaseTable(tableName = "search_keywords")
public class SearchKeyword extends DBRecord {

	@DatabaseField
	public String keyword;

	@DatabaseField
	public long create_time;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
}
