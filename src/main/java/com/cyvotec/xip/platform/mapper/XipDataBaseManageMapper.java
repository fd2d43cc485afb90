package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.WbDictColumn;
import com.cyvotec.xip.platform.modal.XipPubAppBean;

import java.util.HashMap;
import java.util.List;

/**
 * Looks up an application by its ID, and reads and writes the database model (tables, columns,
 * constraints) and the field dictionary.
 */
public interface XipDataBaseManageMapper {
    XipPubAppBean getAppById(String appId) ;

    /**
     * Model rows, keyed by column name. The params map holds appId, isInstall and tableIds (a list
     * of table ids, or null for all tables); getDbModelColumns also takes tableNames (a list of
     * table names, or null).
     */
    List<HashMap> getDbModelTables(HashMap<String, Object> params);

    List<HashMap> getDbModelColumns(HashMap<String, Object> params);

    List<HashMap> getDbModelConstrains(HashMap<String, Object> params);

    /**
     * The deletes remove the model rows of one table, by table name.
     */
    void deleteDbModelTable(String tabName);

    void deleteDbModelColumns(String tabName);

    void deleteDbModelConstrains(String tabName);

    /**
     * The inserts take one model row keyed by column name, as the model queries return it.
     */
    void insertDbModelTable(HashMap row);

    void insertDbModelColumn(HashMap row);

    void insertDbModelConstrain(HashMap row);

    void deleteWbDictColumns(String tableName);

    void insertWbDictColumn(WbDictColumn column);
}
