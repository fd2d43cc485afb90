/*
 * Moves one attachment from a source attachment server to a target server on its own thread,
 * recording progress in the shared PlatformUtil transplant map. run looks up both servers through
 * the attMrgDao bean, picks each adapter class by server type and creates it reflectively. It then
 * copies the file, repoints the ATT_S record and deletes the source copy. During the copy the
 * attachment sits in the "current" list; afterwards it is either counted in "hasDone" or appended
 * to "error".
 */
package com.cyvotec.xip.platform.attachment;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.AttMrgDao;
import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * <p>Title: AttrTransplant.java </p>
 * <p>Description:附件迁移 </p>
 */
public class AttrTransplant implements Runnable{
	private ATTS atts;
	
	private String attCatCode;
	
	private String sourceAttServerId;
	
	private String targetAttServerId;
	
	private String targetAttSecId;
	
	public AttrTransplant(){}
	
	public AttrTransplant(ATTS atts, String attCatCode, String sourceAttServerId, String targetAttServerId, String targetAttSecId){
		this.atts = atts;
		this.attCatCode = attCatCode;
		this.sourceAttServerId = sourceAttServerId;
		this.targetAttServerId = targetAttServerId;
		this.targetAttSecId = targetAttSecId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			AttServer sourceAttrServer = null;
			AttServer targetAttrServer = null;
			ApplicationContext context = AppContext.getApplicationContext();
			AttMrgDao attMrgDao = (AttMrgDao)context.getBean("attMrgDao");
			//源附件系统
			sourceAttrServer = attMrgDao.getAttServerBeanById(this.sourceAttServerId);
			// The category code is set before init so each adapter builds its request paths with
			// it.
			sourceAttrServer.setCat_code(attCatCode);
			String sourceClassName = (String)PlatformUtil.getAttServTypes().get(sourceAttrServer.getServerType());
			// The server type maps to a fully qualified adapter class name, which needs a public
			// no-argument constructor for newInstance.
			XipAttchmentServerAdapter sourceAttServerAdapter= (XipAttchmentServerAdapter)Class.forName(sourceClassName).newInstance();
			sourceAttServerAdapter.init(sourceAttrServer);
			//目标附件系统
			targetAttrServer = attMrgDao.getAttServerBeanById(this.targetAttServerId);
			targetAttrServer.setCat_code(attCatCode);
			String targetClassName = (String)PlatformUtil.getAttServTypes().get(targetAttrServer.getServerType());
			XipAttchmentServerAdapter targetAttServerAdapter= (XipAttchmentServerAdapter)Class.forName(targetClassName).newInstance();
			targetAttServerAdapter.init(targetAttrServer);
			
			// Registered only after both adapters are ready, so a setup failure reaches the catch
			// with this attachment absent from "current" and the remove there has no effect.
			this.addAttToMap();
			//下载源附件系统服务器的文件，上传到目标附件系统服务器
			sourceAttServerAdapter.downloadAndUpload(this.atts.getAtt_id(), targetAttServerAdapter);
			//更新目标附件系统服务器标识到表（ATT_S）中
			attMrgDao.updateAttrSecId(this.atts.getAtt_id(), this.targetAttSecId);
			//删除源附件系统服务器的文件
			sourceAttServerAdapter.delete(this.atts.getAtt_id());
			
			this.removeAttFromMap("complate");
		} catch (Exception e) {
			e.printStackTrace();
			this.removeAttFromMap("exception");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void addAttToMap(){
		List<ATTS> current = (List<ATTS>)PlatformUtil.getAttrTransplantInfo("current");
		if(current==null){
			current = new ArrayList<ATTS>();
		}
		current.add(this.atts);
		PlatformUtil.putAttrTransplantInfo("current", current);
	}
	
	@SuppressWarnings("unchecked")
	private void removeAttFromMap(String type){
		List<ATTS> currentAtts = (List<ATTS>)PlatformUtil.getAttrTransplantInfo("current");
		if(currentAtts==null){
			currentAtts = new ArrayList<ATTS>();
		}
		currentAtts.remove(this.atts);
		PlatformUtil.putAttrTransplantInfo("current", currentAtts);
		if("complate".equals(type)){
			// Locks the shared map so concurrent transplant threads do not lose increments between
			// reading and writing hasDone; the entry must already hold an Integer.
			synchronized(PlatformUtil.attrTransplantInfo){
				int hasDone = (Integer)PlatformUtil.getAttrTransplantInfo("hasDone");
				hasDone++;
				PlatformUtil.putAttrTransplantInfo("hasDone", hasDone);
			}
		}
		if("exception".equals(type)){
			// Expects "error" to be initialised to a list before transplants start.
			List<ATTS> error =  (List<ATTS>)PlatformUtil.getAttrTransplantInfo("error");
			error.add(this.atts);
			PlatformUtil.putAttrTransplantInfo("error", error);
		}
	}
}
