/*
 * Holds one stored SQL definition: an id, its lookup key, a type, the SQL text, a result format
 * and an application id. XipPubWSSqlService.getSqlBySqlKey returns one of these for a given key.
 */
package com.cyvotec.xip.platform.modal;

public class XipPubWSSqlBean {
    private String sqlId;
    private String sqlKey;
    private String sqlType;
    /**
     * The SQL is kept as raw text, and no setter here checks or trims any value.
     */
    private String sqlStr;
    private String datasFormat;
    private String appId;

    public String getSqlId() {
        return sqlId;
    }

    public void setSqlId(String sqlId) {
        this.sqlId = sqlId;
    }

    public String getSqlKey() {
        return sqlKey;
    }

    public void setSqlKey(String sqlKey) {
        this.sqlKey = sqlKey;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSqlStr() {
        return sqlStr;
    }

    public void setSqlStr(String sqlStr) {
        this.sqlStr = sqlStr;
    }

    public String getDatasFormat() {
        return datasFormat;
    }

    public void setDatasFormat(String datasFormat) {
        this.datasFormat = datasFormat;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
