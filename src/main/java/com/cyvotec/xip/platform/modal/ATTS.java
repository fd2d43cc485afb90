/*
 * A plain mutable holder for one attachment's metadata: ids tying it to a source record, an
 * attachment category, a category-organisation entry and an account set, plus its business number,
 * file name, type, size and who created and last changed it and when. It has no constructor logic
 * or validation, so each field stays null, or 0.0 for file_size, until a setter runs.
 * AttMrgService returns lists of it from getAttsList and takes one in upload.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 附件基本信息实体
 */
public class ATTS {
    private String att_id;//附件ID
    private String att_file_name;//附件名称
    private String att_file_type;//附件类型
    /**
     * The value is stored exactly as given; AttMrgService.getAttsList takes a value of this kind
     * as its only filter.
     */
    private String src_id;//源ID
    private String att_cat_id;//附件类别ID
    /**
     * Has the same name as the key field of AttCatSec.
     */
    private String cat_sec_id;//附件组织方式分类ID
    private String org_id;//账套ID
    private String bus_no;//业务单号
    /**
     * Date is mutable and the getter returns this same reference. A caller that changes the
     * returned Date therefore also changes this object.
     */
    private Date creation_date;//创建时间
    private String created_by;//创建人
    private Date last_update_date;//更新时间
    private String last_updated_by;//更新人
    /**
     * Kept as a primitive double, so an unset size reads as 0.0, not null. Callers can't tell an
     * unset size from an empty file.
     */
    private double file_size;//文件大小

    public double getFile_size() {
        return file_size;
    }

    public void setFile_size(double file_size) {
        this.file_size = file_size;
    }

    public String getAtt_id() {
        return att_id;
    }

    public void setAtt_id(String att_id) {
        this.att_id = att_id;
    }

    public String getAtt_file_name() {
        return att_file_name;
    }

    public void setAtt_file_name(String att_file_name) {
        this.att_file_name = att_file_name;
    }

    public String getAtt_file_type() {
        return att_file_type;
    }

    public void setAtt_file_type(String att_file_type) {
        this.att_file_type = att_file_type;
    }

    public String getSrc_id() {
        return src_id;
    }

    public void setSrc_id(String src_id) {
        this.src_id = src_id;
    }

    public String getAtt_cat_id() {
        return att_cat_id;
    }

    public void setAtt_cat_id(String att_cat_id) {
        this.att_cat_id = att_cat_id;
    }

    public String getCat_sec_id() {
        return cat_sec_id;
    }

    public void setCat_sec_id(String cat_sec_id) {
        this.cat_sec_id = cat_sec_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getBus_no() {
        return bus_no;
    }

    public void setBus_no(String bus_no) {
        this.bus_no = bus_no;
    }

    public Date getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(Date creation_date) {
        this.creation_date = creation_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public Date getLast_update_date() {
        return last_update_date;
    }

    public void setLast_update_date(Date last_update_date) {
        this.last_update_date = last_update_date;
    }

    public String getLast_updated_by() {
        return last_updated_by;
    }

    public void setLast_updated_by(String last_updated_by) {
        this.last_updated_by = last_updated_by;
    }
}
