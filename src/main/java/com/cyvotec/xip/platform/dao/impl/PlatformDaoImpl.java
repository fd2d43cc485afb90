/*
 * Data access for platform features, built by forwarding each call to the injected PlatformMapper,
 * which is its only state. Most methods pass their arguments straight through. A few add logic:
 * parameter lookup falls back from a target-level value to the platform-wide one, the user list
 * gains a combined EMP_ID column, two queries pick a statement by database type, and function data
 * is split by a grant flag.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.mapper.PlatformMapper;
import com.cyvotec.xip.platform.modal.LoginLog;
import com.cyvotec.xip.platform.modal.XipPubIeBean;
import com.cyvotec.xip.platform.modal.XipPubSecCode;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("platformDao")
public class PlatformDaoImpl implements PlatformDao {

	
	/**
	 * Injected by the container and used by every method; the class keeps no other state.
	 */
	@Resource
	private PlatformMapper platformMapper;
	
	public List<HashMap> getValueSetDtlList(String valueSetCode)
	{
		return platformMapper.getValueSetDtlList(valueSetCode);
	}

	@Override
	public List<HashMap> getParamList(String paramCode, String targetId) {
		// The parameter type decides the lookup. "S" means a system parameter read only at the P
		// level. Null means the code is unknown and yields an empty list. Any other type tries the
		// given target first.
		String functionSign = platformMapper.getParamType(paramCode);
		if("S".equals(functionSign))//系统参数 直接取P 的设置 和 XIP_PLATFORM_PARAMETERS的默认值
		{
			// Both level and target are fixed to P, so the targetId argument plays no part for
			// system parameters.
			HashMap hs = new HashMap();
			hs.put("valLevel", "P");
			hs.put("targetId", "P");
			hs.put("paramCode", paramCode);
			return platformMapper.getParamList(hs);
		}
		else
		{
			if(functionSign==null)
			{
				return new ArrayList<HashMap>();
			}
			else
			{
				HashMap hs = new HashMap();
				hs.put("valLevel", "");
				hs.put("targetId", targetId);
				hs.put("paramCode", paramCode);
				
				// If the target has no rows, the query is repeated with targetId P. For example, a
				// non-S parameter asked for with targetId u1 and no u1 settings returns the P rows
				// instead.
				List<HashMap> uList = platformMapper.getParamList(hs);
				//如果uList 没有值 直接取P 的设置和 XIP_PLATFORM_PARAMETERS的默认值
				if(uList.size()==0)
				{
					HashMap pHs = new HashMap();
					pHs.put("valLevel", "");
					pHs.put("targetId", "P");
					pHs.put("paramCode", paramCode);
					return platformMapper.getParamList(pHs);
				}
				else
				{
					return uList;
				}
				
			}
		}
	}

	@Override
	public List<HashMap> getSecOrgList(String secId) {
		return platformMapper.getSecOrgList(secId);
	}
	
	public List<HashMap> getUserList()
	{
		// The current date is passed to the query. Each returned row then gets EMP_ID as code and
		// name joined by a bar, with a null part becoming empty; for example, EMP_CODE E01 with no
		// EMP_NAME gives "E01|".
		List<HashMap> userList=platformMapper.getUserList(new Date());
		// Rows are modified in place and collected into a fresh list, so a null or empty mapper
		// result returns an empty list, never null.
		List<HashMap> newMap=new ArrayList<HashMap>();
		if(userList!=null&&userList.size()!=0){
			for (HashMap map : userList) {
				String empCode=map.get("EMP_CODE")==null?"":map.get("EMP_CODE").toString();
				String empName=map.get("EMP_NAME")==null?"":map.get("EMP_NAME").toString();
				map.put("EMP_ID", empCode+"|"+empName);
				newMap.add(map);
			}
		}
		return newMap;
	}

	public List<HashMap> getDeptList(String secId)
	{
		return platformMapper.getDeptList(secId);
	}
	
	public List<HashMap> getPostList(HashMap paramMap)
	{
		return platformMapper.getPostList(paramMap);
	}
	
	public List<HashMap> getEmpList()
	{
		return platformMapper.getEmpList();
	}
	
	
	@Override
	public List<HashMap> getAttrList(String businessCode)
	{
		return platformMapper.getAttrList(businessCode);
	}
	
	@Override
	public void insertXipPubSecCode(XipPubSecCode xipCode) {
		platformMapper.insertXipPubSecCode(xipCode);
	}
	
	@Override
	public void updateXipSecCodeUsed(XipPubSecCode xipCode)
	{
		platformMapper.updateXipSecCodeUsed(xipCode);
	}

	@Override
	public XipPubSecCode getXipSecCode(String rowId) {
		return platformMapper.getXipSecCode(rowId);
	}

	@Override
	public List<HashMap> getUserFavoriteFuntions(HashMap hs) {
		return platformMapper.getUserFavoriteFuntions(hs);
	}

	@Override
	public List<HashMap> getDeptDataByOrgId(HashMap orgIdMap) {
		// The comparison is exact and case-sensitive: only "mysql" takes the MySQL statement, and
		// any other value, including null, uses the default one.
		if ("mysql".equals(PlatformUtil.getDbType())) {
			return platformMapper.getDeptDataByOrgId4Mysql(orgIdMap);
		} else {
			return platformMapper.getDeptDataByOrgId(orgIdMap);
		}
	}
	

	@Override
	public XipPubIeBean getXipPubIeConfig(String ieCode) {
		return platformMapper.getXipPubIeConfig(ieCode);
	}

	@Override
	public void insertLoginLog(LoginLog loginLog) {
		platformMapper.insertLoginLog(loginLog);
	}

	@Override
	public void updateLogout(LoginLog loginLog) {
		platformMapper.updateLogout(loginLog);
	}
	@Override
	public List<String> getUserTouchFuns(String userId) {
		// Same selection as getDeptDataByOrgId, except that the fallback is the Oracle statement.
		if("mysql".equals(PlatformUtil.getDbType()))
		{
			return platformMapper.getUserTouchFuns4Mysql(userId);
		}
		else
		{
			return platformMapper.getUserTouchFuns4Ora(userId);
		}
	}
	
	@Override
	public List<HashMap> getUserFunDataByUserId(HashMap<String,String> map){
		// IS_GRANTED of Y, in any letter case, selects granted function data; a missing flag or
		// any other value selects the ungranted query.
		if("Y".equalsIgnoreCase(map.get("IS_GRANTED"))){
			return platformMapper.getUserFunDataByUserId(map);
		}else{
			return platformMapper.getUserUnFunDataByUserId(map);
		}
	}

	@Override
	public String getAppIdWithInstCode(String instCode) {
		return platformMapper.getAppIdWithInstCode(instCode);
	}

	@Override
	public List<HashMap> getPassWordListByUserName(String userName) {
		return platformMapper.getPassWordListByUserName(userName);
	}

	@Override
	public List<HashMap> getPassWordListByEmail(String Email) {
		return platformMapper.getPassWordListByEmail(Email);
	}
	@Override
	public void updatePassWord(HashMap map) {
		platformMapper.updatePassWord(map);
		
	}
	@Override
	public void updateEmailLinStatus(String linStatus, String userId) {
		platformMapper.updateEmailLinStatus(linStatus,userId);
	}

	@Override
	public List<HashMap> getEmailLinStatus(String userId) {
		return platformMapper.getEmailLinStatus(userId);
	}

	@Override
	public List<HashMap> empCodeValidation(String empCode) {
		return platformMapper.empCodeValidation(empCode);
	}

	@Override
	public List<HashMap> outEmpCodeValidation(String outEmpCode) {
		return platformMapper.outEmpCodeValidation(outEmpCode);
	}

	@Override
	public List<HashMap> userNameValidation(String userName) {
		return platformMapper.userNameValidation(userName);
	}

	@Override
	public List<HashMap> emailValidation(String email) {
		return platformMapper.emailValidation(email);
	}

	@Override
	public void updateStatus(HashMap dateMap) {
		platformMapper.updateStatus(dateMap);
	}

	@Override
	public List<HashMap> isMailclick(String userId) {
		return platformMapper.isMailclick(userId);
	}

	@Override
	public ArrayList<HashMap> getFunTreeForNone() {
		return platformMapper.getFunTreeForNone();
	}

	@Override
	public List<HashMap> setRootUserDefault(String modal) {
		return platformMapper.setRootUserDefault(modal);
	}

	@Override
	public void insertUserRole(List rolelist) {
		platformMapper.insertUserRole(rolelist);
	}

	@Override
	public void insertUserFun(List userlist) {
		platformMapper.insertUserFun(userlist);
	}

	@Override
	public List<HashMap> getUserIdByOrgId(HashMap map) {
		return platformMapper.getUserIdByOrgId(map);
	}

	@Override
	public List<HashMap> getUserIdByDeptId(HashMap map) {
		return platformMapper.getUserIdByDeptId(map);
	}

	@Override
	public List<HashMap> getUserIdByPostId(HashMap map) {
		return platformMapper.getUserIdByPostId(map);
	}

	@Override
	public void insertUserNotice(List list) {
		platformMapper.insertUserNotice(list);
	}
	
	@Override
	public List<HashMap> getUserInformationForAlert(String empId) {
		return platformMapper.getUserInformationForAlert(empId);
	}

	@Override
	public String getEtlKeyValue(String etlKey) {
		return platformMapper.getEtlKeyValue(etlKey);
	}
}
