package com.cyvotec.xip.platform.attachment;

import com.cyvotec.xip.platform.modal.AttServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The implementations shown read their server settings in init, so init must be called before any
 * other method.
 */
public abstract interface XipAttchmentServerAdapter {

	/**
	 * 初始化
	 * @param attServ
	 */
	public void init(AttServer attServ);
	/**
	 * 下载附件
	 * @param attId
	 */
	public InputStream download(String attId) throws RuntimeException;
	/**
	 * 下载附件
	 * @param attId
	 */
	public void download(String attId,OutputStream out) throws Exception;
	/**
	 * 上传附件到服务器
	 * @param dbId
	 * @param is
	 */
	public boolean upload(String dbId,InputStream is) throws RuntimeException;
	/**
	 * 删除服务器上的附件
	 * @param dbId
	 */
	public boolean delete(String dbId) throws RuntimeException;
	/**
	 * 测试连接是否可用
	 */
	public boolean connectTest() throws RuntimeException;
	/**
	 * 下载附件并直接上传到另一个附件服务器(用于附件迁移)；文件先读入内存再上传
	 * @param attId 附件ID
	 * @param targetAttServerAdapter 目标附件服务器
	 */
	public default void downloadAndUpload(String attId, XipAttchmentServerAdapter targetAttServerAdapter) throws Exception {
		// The whole attachment is held in memory before upload. It is stored on the target under
		// the same attId.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		download(attId, out);
		targetAttServerAdapter.upload(attId, new ByteArrayInputStream(out.toByteArray()));
	}
}
