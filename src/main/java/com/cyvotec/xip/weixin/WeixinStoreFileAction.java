/*
 * Handles a request that fetches media files by id from the WeChat media API and stores each one
 * on a configured attachment server, then writes a single-quoted JSON-style status string to the
 * response. It first looks up the attachment server for the category code and org, then creates
 * and tests an adapter for that server type by reflection. Next it takes a cached access token or
 * fetches a new one. For each media id it downloads a stream, fills an ATTS record, uploads the
 * stream through the adapter and saves the record on success. The shared success flag and wxJson
 * message track failures, and the finally block always sends wxJson.
 */
package com.cyvotec.xip.weixin;

import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.service.AttMrgService;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.weixin.file.WeixinGetFileByMediaId;
import com.cyvotec.xip.weixin.pojo.AccessToken;
import com.cyvotec.xip.weixin.pojo.AccessTokenOverride;
import com.cyvotec.xip.weixin.util.Constants;
import com.cyvotec.xip.weixin.util.QiYeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/*weixin 下载文件*/
@Controller
public class WeixinStoreFileAction {
	/**
	 * URL template whose ACCESS_TOKEN and MEDIA_ID placeholders are replaced for each file in the
	 * download loop.
	 */
	private static final String WX_FILE_URL = Constants.API_BASE + Constants.MEDIA_GET_URL;
	@Resource
	private AttMrgService attMrgService;
	
	private static final Logger logger = Logger.getLogger(WeixinStoreFileAction.class);
	
	@RequestMapping("/weixinStoreFile.do")
	public void weixinStoreFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Starts as the success reply; each failure branch overwrites it, so the reply carries the
		// last failure recorded.
		String wxJson = "{'flag':'1','msg':'文件上传成功！'}";
		boolean success = true;
		String mediaId = request.getParameter("mediaIds");//图片/语音ID,必须使用"mediaIds"获取.
		// For example "a1,b2" gives two ids, which are downloaded and uploaded in turn.
		String[] mediaIds = mediaId.split(",");//多个图片/语音,"mediaIds"是用","分割的拼接串.
		String attCatCode = request.getParameter("attCatCode");//附件分类
		String busCode = request.getParameter("busNo");
		String orgId = request.getParameter("orgId");
		String userId = CurrentSessionVar.getUserId();
		String srcId = request.getParameter("srcId");
		// A missing or blank org id or business code becomes an empty string before the lookups
		// and before it is stored on each record.
		if(StringUtils.isEmpty(orgId) || StringUtils.isBlank(orgId)){
			orgId = "";
		}
		if(StringUtils.isEmpty(busCode) || StringUtils.isBlank(busCode)){
			busCode = "";
		}
		//根据 分类代码+组织ID  获取附件服务器配置
		AttServer attServer = attMrgService.getAttServer(attCatCode, orgId);
		
		XipAttchmentServerAdapter attServ = null;

		try {
				if(attServer == null){
						//附件服务器未配置
						success=false;
						wxJson = "{'flag':'0','msg':'没有找到授权的服务器信息！'}";
				}else{
					    attServer.setCat_code(attCatCode);
						// The server type is mapped to an adapter class name, which is loaded and
						// instantiated by reflection; any of the three reflection errors clears
						// success, so init and connectTest are skipped.
						String className = PlatformUtil.getAttServTypes().get(attServer.getServerType());
						try {
							Class c = Class.forName(className);
							attServ = (XipAttchmentServerAdapter) c.newInstance();
						} catch (ClassNotFoundException e) {
							logger.error(e);
							success = false;
							wxJson = "{'flag':'0','msg':'无法获取"+attServer.getServerType()+"类型附件服务器对应适配器实现类'}";
						} catch (InstantiationException e) {
							logger.error(e);
							success = false;
							wxJson = "{'flag':'0','msg':'创建附件服务器适配器实例出错'}";
						} catch (IllegalAccessException e) {
							logger.error(e);
							success = false;
							wxJson = "{'flag':'0','msg':'创附件服务器适配器实例出错'}";
						}
						if(success){
							attServ.init(attServer);
							attServ.connectTest();
						}
				}
				//获取ACCESS_TOKEN
			 	AccessTokenOverride tokenOverride = PlatformUtil.getAccessToken();
				AccessToken accessToken = new AccessToken();
				// With no cached token, creation time plus expiry is -7,200,000 + 7,200,000 = 0
				// ms, so the validity check fails and a new token is requested.
				long tokenExpire = 7200 * 1000;
				long tokenCreateTime = -7200 * 1000;

				if (tokenOverride != null) {
					// expiresIn is in seconds; 7200 becomes 7,200,000 ms.
					tokenExpire = tokenOverride.getExpiresIn() * 1000;
					tokenCreateTime = tokenOverride.getCreateTime();
				}

				// 根据缓存中的ACCESS_TOKEN ,判断ACCESS_TOKEN是否有效
				if (System.currentTimeMillis() < tokenCreateTime + tokenExpire) {
					// 获取对象中的ACCESS_TOKEN
					accessToken.setToken(tokenOverride.getToken());
					accessToken.setExpiresIn(tokenOverride.getExpiresIn());
				} else {
					// ACCESS_TOKEN已过期,从服务器重新获取
					accessToken = QiYeUtil.getAccessToken(Constants.CORPID, Constants.CORPP_SECERT);
				}
				// 只有取得有效的ACCESS_TOKEN时才下载文件
				if (StringUtils.isNotEmpty(accessToken.getToken()) && StringUtils.isNotBlank(accessToken.getToken())) {
					
					InputStream is = null;
					//如果很多个文件,循环上传
					for(int i=0;i<mediaIds.length;i++){
						ATTS att = new ATTS();
						// att is passed into the download before its fields are set here, and its
						// att_id later serves as the key for the adapter upload.
						String requestUrl = WX_FILE_URL.replace("ACCESS_TOKEN", accessToken.getToken()).replace("MEDIA_ID", mediaIds[i]);
						is = WeixinGetFileByMediaId.getWeixinFileByMediaId(att, requestUrl);
						if(is!=null){
							try {
							//创建附件对象
							AttCatSec catSec = attMrgService.getAttCatSec(attCatCode, orgId);
							att.setSrc_id(srcId);
							att.setAtt_cat_id(catSec.getAtt_cat_id());
							att.setCat_sec_id(catSec.getCat_sec_id());
							att.setOrg_id(orgId);
							att.setBus_no(busCode);
							att.setCreation_date(new Date());
							att.setCreated_by(userId);
							att.setLast_updated_by(userId);
							att.setLast_update_date(new Date());
							//上传文件
							boolean isUpload = attServ.upload(att.getAtt_id(), is);
							// The record is saved only after the adapter accepts the stream; a
							// failed upload marks failure, but the loop continues with the next
							// id.
							if(isUpload){
								attMrgService.upload(att);
							}else{
								success = false;
								wxJson = "{'flag':'0','msg':'文件上传失败！'}";
							}
							} finally {
								// Closing in finally releases the stream even if the section
								// lookup or the upload throws.
								is.close();
							}
						}else{
							//下载出错或返回的不是文件
							success = false;
							wxJson = "{'flag':'0','msg':'文件上传失败！'}";
						}
					}
				}
	    } catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			// The generic message is set only when no earlier failure was recorded, so a more
			// specific message already set is kept.
			if (success) {
				success = false;
				wxJson = "{'flag':'0','msg':'文件上传失败！'}";
			}
		} finally {
			try {
				// Runs on every path, so the client always gets one reply, with flag 1 for success
				// or 0 for failure.
				response.setContentType("text/html;charset=utf-8");
				response.getWriter().write(wxJson);
				response.getWriter().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
