package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * Looks up an application bean by ID, and exports, imports and publishes the database model.
 */
public interface XipDataBaseManageService {
    /**
     * 通过appId获取app对象
     * @param appId
     * @return
     */
    XipPubAppBean getAppById(String appId);

    /**
     * 取数据库模型数据(表、字段、约束)，用于导出安装脚本数据
     * @param conditionMap APP_ID 应用ID，TABLE_IDS 表ID(逗号分隔，空为全部)，IS_INSTALL
     * @return TABLE_INFO、COLUMN_INFO、CONS_INFO 各为行(HashMap)的列表
     */
    HashMap<String, Object> getDbScriptData(HashMap<String, String> conditionMap);

    /**
     * 将模型数据(tableInfo、columnInfo、constrainInfo)导入数据库模型，同名表的原模型数据先删除
     * @param dataObject 导出的模型数据
     */
    void insertDataIntoDbModel(JSONObject dataObject) throws Exception;

    /**
     * 将模型中的业务表字段写入字段字典
     * @param operationFlag "0"-全新建(先删除表原有的字典项)
     * @param appId 应用ID
     * @param tableNames 表名，逗号分隔
     */
    void insertTableIntoWbDict(String operationFlag, String appId, String tableNames) throws Exception;
}
