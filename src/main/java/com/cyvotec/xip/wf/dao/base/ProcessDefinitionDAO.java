/*
 * Declares the process-design data contract. It covers reads of applications, entities, entity
 * attributes, processes and business-status enums, keyed by id, code or a condition map. It also
 * declares code-to-id lookups that return plain strings, an export read that takes process ids,
 * and write methods that take the Xml* beans. Every method declares Exception, so callers must
 * catch or propagate it.
 */
package com.cyvotec.xip.wf.dao.base;

import com.cyvotec.xip.wf.modal.ApplicationBean;
import com.cyvotec.xip.wf.modal.BizStatusEnumBean;
import com.cyvotec.xip.wf.modal.EntityAttrBean;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.xml.XmlAttrBean;
import com.cyvotec.xip.wf.modal.xml.XmlBizEnumBean;
import com.cyvotec.xip.wf.modal.xml.XmlEntitiesBean;
import com.cyvotec.xip.wf.modal.xml.XmlFormBean;
import com.cyvotec.xip.wf.modal.xml.XmlProcBean;
import com.cyvotec.xip.wf.modal.xml.XmlResultBean;

import java.util.HashMap;
import java.util.List;

/**
 * 类功能说明: 流程设计相关数据交互接口
 */
public interface ProcessDefinitionDAO {
    public ApplicationBean getApplById(String applicationId) throws Exception;

    /**
     * Conditions here map strings to strings, unlike the Object-valued maps taken by
     * getEntityAttrs and the status methods.
     */
    public List<EntityBean> getEntities(HashMap<String,String> conditionMap) throws Exception;

    public List<EntityBean> getEntitiesByAppId(String applicationId) throws Exception;

    public EntityBean getEntityById(String entityId) throws Exception;

    public List<EntityAttrBean> getEntityAttrs(HashMap<String,Object> param) throws Exception;

    public List<ProcessBean> getProcesses(HashMap<String,String> conditionMap) throws Exception;

    /**
     * selectProcessById and getProcessBeanById share the same signature, and the contract does not
     * tell them apart, so check the implementation before choosing one.
     */
    public ProcessBean selectProcessById(String processId) throws Exception;

    public ProcessBean selectProcessByCode(String processCode) throws Exception;

    /**
     * Returns a single enum bean, while getStatus takes the same kind of map and returns a list.
     */
    public BizStatusEnumBean getStatusName(HashMap<String,Object> param) throws Exception;

    public List<BizStatusEnumBean> getStatus(HashMap<String,Object> param) throws Exception;

    public ProcessBean getProcessBeanById(String processId) throws Exception;

    public ApplicationBean getApplBeanByProcId(String processId) throws Exception;

    /**
     * Takes the ids of the processes to export and yields one XmlResultBean for the whole list,
     * not one bean per id.
     */
    public XmlResultBean getProcess4Exp(List<String> exportIds) throws Exception;

    /**
     * The id lookups from here through getOrgIdByCode each turn a code into an id string.
     */
    public String getApplId(String appCode) throws Exception;

    public String getEntityId(String entityCode) throws Exception;

    public String getProcessId(String processCode) throws Exception;

    /**
     * saveEntity and modifyEntity take the same XmlEntitiesBean, so the caller decides which path
     * a given entity takes.
     */
    public void saveEntity(XmlEntitiesBean entitiesBean) throws Exception;

    public void modifyEntity(XmlEntitiesBean entitiesBean) throws Exception;

    /**
     * The three cover methods each take an owning id, an application or an entity, together with a
     * list of Xml beans for it.
     */
    public void coverForms(String appId, List<XmlFormBean> forms) throws Exception;

    public void coverEntityAttrs(String entityId, List<XmlAttrBean> attrs) throws Exception;

    public void coverBizStatus(String entityId, List<XmlBizEnumBean> bizEnums) throws Exception;

    /**
     * insertProcess and updateProcess share the XmlProcBean input, so the caller chooses between
     * them.
     */
    public void insertProcess(XmlProcBean processBean) throws Exception;

    public void updateProcess(XmlProcBean processBean) throws Exception;

    public String getOrgIdByCode(String orgCode) throws Exception;

    /**
     * Keyed by entity code rather than id, and returns a string-to-string map.
     */
    public HashMap<String,String> getEntityAttrDataType(String entityCode) throws Exception;
}
