/*
 * A mutable holder for one assignment that ties an attachment category and an account set to an
 * attachment server id, with an enable flag. AttMrgService.getAttCatSec(attCatId, orgId) returns
 * one.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 附件组织方式分配实体
 * 该表中设置了业务使用方在**组织下 其附件服务器的信息
 */
public class AttCatSec {
    private String cat_sec_id;//组织方式分类ID
    private String att_cat_id;//附件类别ID
    private String org_id;//账套ID
    private String att_server_id;//附件服务器ID
    /**
     * A String rather than a boolean, so any enabled check is a string comparison, and null means
     * the flag was never set.
     */
    private String enable_flag;//启用

    public String getCat_sec_id() {
        return cat_sec_id;
    }

    public void setCat_sec_id(String cat_sec_id) {
        this.cat_sec_id = cat_sec_id;
    }

    public String getAtt_cat_id() {
        return att_cat_id;
    }

    public void setAtt_cat_id(String att_cat_id) {
        this.att_cat_id = att_cat_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getAtt_server_id() {
        return att_server_id;
    }

    public void setAtt_server_id(String att_server_id) {
        this.att_server_id = att_server_id;
    }

    public String getEnable_flag() {
        return enable_flag;
    }

    public void setEnable_flag(String enable_flag) {
        this.enable_flag = enable_flag;
    }
}
