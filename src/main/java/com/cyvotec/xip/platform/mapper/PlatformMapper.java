/*
 * Gathers many platform queries and updates in one interface. They cover application and parameter
 * lookups, organisation, department, post and employee lists, security codes, login logs, user
 * validation and password data, user function grants, notices and ETL key values. Most results
 * come back as untyped maps, one per row.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.LoginLog;
import com.cyvotec.xip.platform.modal.XipPubIeBean;
import com.cyvotec.xip.platform.modal.XipPubSecCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PlatformMapper {
    String getAppIdWithInstCode(String instCode);

    List<HashMap> getValueSetDtlList(String valueSetId);

    String getParamType(String paramCode);

    List<HashMap> getParamList(HashMap param);

    List<HashMap> getSecOrgList(String userId);

    List<HashMap> getUserList(Date realName);

    List<HashMap> getDeptList(String orgId);

    List<HashMap> getPostList(HashMap post);

    List<HashMap> getEmpList();

    List<HashMap> getAttrList(String attrId);

    /**
     * A security code is inserted, read back by its code, and marked used through the same bean
     * type.
     */
    void insertXipPubSecCode(XipPubSecCode bean);

    void updateXipSecCodeUsed(XipPubSecCode secCode);

    XipPubSecCode getXipSecCode(String secCode);

    List<String> getUserTouchFuns4Mysql(String userId);

    List<String> getUserTouchFuns4Ora(String userId);

    XipPubIeBean getXipPubIeConfig(String config);

    List<HashMap> getUserFavoriteFuntions(HashMap param);

    List<HashMap> getDeptDataByOrgId(HashMap paramMap);

    List<HashMap> getDeptDataByOrgId4Mysql(HashMap paramMap);

    /**
     * Login records are inserted and later updated for logout using the same LoginLog bean type.
     */
    void insertLoginLog(LoginLog log);

    void updateLogout(LoginLog log);

    List<HashMap>
    getUserFunDataByUserId(HashMap<String, String> param);

    List<HashMap> getUserUnFunDataByUserId(HashMap<String, String> param);

    List<HashMap> empCodeValidation(String empcode);

    List<HashMap> outEmpCodeValidation(String empcode);

    List<HashMap> userNameValidation(String username);

    List<HashMap> emailValidation(String email);

    void updateStatus(HashMap user);

    List<HashMap> isMailclick(String userid);

    List<HashMap> getPassWordListByUserName(String username);

    List<HashMap> getPassWordListByEmail(String email);

    void updatePassWord(HashMap user);

    void updateEmailLinStatus(@Param("linStatus") String linStatus, @Param("userId") String userid);

    List<HashMap> getEmailLinStatus(String userid);

    ArrayList<HashMap> getFunTreeForNone();

    List<HashMap> setRootUserDefault(String userId);

    /**
     * These batch inserts take raw lists, so the element type is set only by the mapped SQL.
     */
    void insertUserRole(List roles);

    void insertUserFun(List fun);

    List<HashMap> getUserIdByOrgId(HashMap map);

    List<HashMap> getUserIdByDeptId(HashMap map);

    List<HashMap> getUserIdByPostId(HashMap map);

    void insertUserNotice(List notice);

    List<HashMap> getUserInformationForAlert(String userId);

    String getEtlKeyValue(String etlKey);
}
