/*
 * Declares the workflow designer's process operations: creating, saving configuration XML,
 * deleting, copying, importing and exporting process definitions, singly or in batches, with most
 * results returned as loosely typed maps.
 */
package com.cyvotec.xip.wf.service.designer;

import com.cyvotec.xip.wf.modal.xml.XmlResultBean;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public interface ProcessService {

	public HashMap<String,Object> addProcess(String entityId,String processCategory,String orgId,String processCode,String processName);
    public HashMap<String, Object> saveProcessConfig(String processId,String xmlstr);
    public HashMap<String, String> delProcess(String processId);
    public HashMap<String,Object> copyProcess(String entityId,String processCategory,String orgId,String newProcessCode,String newProcessName,String srcProcessId);
    public String impProcess(String appId,InputStream inputStream);
    public HashMap<String, Object> expProcess(String processId);
    /**
     * Writes the selected processes to the file at filepath instead of returning them.
     */
    public void batchExpProcess(List<String> list, String filepath) throws Exception;
	public String batchImpProcess(XmlResultBean result) throws Exception;
}
