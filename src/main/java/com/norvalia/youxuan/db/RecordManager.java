/*
 * Singleton facade over DBAccessor for DBRecord subclasses. Write methods turn affected-row counts
 * into booleans that are true when the count is above zero. Query methods pass lists through
 * unchanged, so a failed query still yields null. saveOrUpdate combines a single-column lookup
 * with either an insert or an update of the matched row's id.
 */
package com.norvalia.youxuan.db;

import com.norvalia.youxuan.models.DBRecord;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordManager {
    
    private static final String TAG = RecordManager.class.getSimpleName();
    private static RecordManager instance;
    
    private RecordManager() {
    }
    
    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }
    
    public <T extends DBRecord> void logAll(Class<T> clazz) {
        List<T> records = queryAll(clazz);
        // records is null when the query failed, and then nothing is logged.
        if (records != null) {
            LogUtils.debug(TAG, "该数据表记录条数：" + records.size());
            for (DBRecord r : records) {
                LogUtils.debug(TAG, r.toString());
            }
        }
    }
    
    public <T extends DBRecord> boolean save(T record) {
        int i = DBAccessor.insert(record);
        return i > 0;
    }
    
    /**
     * Looks up rows where column equals value. If there are none it inserts. Otherwise it copies
     * the first match's id into record so the update overwrites that row. With two matches, only
     * the first is updated.
     */
    public <T extends DBRecord> boolean saveOrUpdate(T record, Class<T> clazz, String column, String value) {
        List<T> lis = queryByField(column, value, clazz);
        if (lis == null || lis.size() == 0) {
            return save(record);
        } else {
            record.id = lis.get(0).id;
            return update(record);
        }
    }
    
    public <T extends DBRecord> boolean saveAll(List<T> records) {
        // Only the last insert's count decides the result. For example, inserts returning 1, 0, 1
        // give true. An empty list leaves i at -1 and gives false.
        int i = -1;
        for (T r : records) {
            i = DBAccessor.insert(r);
        }
        return i > 0;
    }
    
    public <T extends DBRecord> boolean update(T record) {
        int i = DBAccessor.update(record);
        return i > 0;
    }
    
    public <T extends DBRecord> List<T> queryAll(Class<T> clazz) {
        return DBAccessor.queryAll(clazz);
    }
    
    public <T extends DBRecord> boolean deleteAll(Class<T> clazz) {
        // No Where clause is given, so the delete runs with no condition on the table.
        int i = DBAccessor.deleteWhere(clazz, null);
        return i > 0;
    }
    
    public <T extends DBRecord> List<T> queryByField(String column, String value, Class<T> cls) {
        // The value is stored as a String, so it is compared as text against the column.
        Map<String, Object> fieldValue = new HashMap<>();
        fieldValue.put(column, value);
        return queryByFields(fieldValue, cls);
    }
    
    public <T extends DBRecord> List<T> queryByFields(Map<String, Object> fieldValue, Class<T> clazz) {
        return DBAccessor.queryByFields(clazz, fieldValue);
    }
    
    public <T extends DBRecord> List<T> queryOrdered(Class<T> clazz, String orderKey, boolean ascending) {
        return DBAccessor.queryOrdered(clazz, orderKey, ascending);
    }
    
}
