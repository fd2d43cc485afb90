/*
 * Stores attachments as objects in an Aliyun OSS bucket named after the tenant that is current
 * when init runs. init must be called first. Every other method builds a fresh OSSClient from the
 * stored server's host, name and password and shuts it down in a finally block, so no client
 * outlives a call. Reads and writes create the bucket when it is missing, and failures are logged
 * and rethrown as a RuntimeException that carries a localized message. downloadAndUpload pipes an
 * object from this store straight into another adapter's upload.
 */
package com.cyvotec.xip.platform.attachment.impl;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.DeleteObjectsRequest;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.cyvotec.xip.framework.util.XipSwitch;
import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class XipAttchmentServerOss implements XipAttchmentServerAdapter {
	private final static Logger log = Logger
			.getLogger(XipAttchmentServerOss.class);

	/**
	 * Server settings from init. They are null until init runs, so any other call made before it
	 * fails.
	 */
	private AttServer attServ;

	private String bucketName = "xipattachment";


	String url = "";

	@Override
	public void init(AttServer attServer) {
		this.attServ = attServer;
		String port = "";
		if (attServ.getPort() != null) {
			port = ":" + attServ.getPort();
		}
		String ctx = "";
		if (attServ.getWebProject() != null) {
			ctx = "/" + attServ.getWebProject();
		}
		this.url = attServ.getHost() + ctx;
		// Replaces the default bucket name with the id of the tenant on the calling thread, fixing
		// the bucket for the life of this instance.
		bucketName = XipSwitch.getCurrTenant().getTenantId();
	}

	/**
	 * 下载附件，返回附件内容的输入流(内容先读入内存)
	 */
	@Override
	public InputStream download(String attId) throws RuntimeException {
		// Collects the whole object in memory through the two-argument download, then wraps the
		// bytes, so a large attachment is held entirely on the heap. Runtime exceptions pass
		// through unchanged and checked ones are wrapped.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			download(attId, out);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void download(String objectName, OutputStream out) throws Exception {
		OSSClient client = new OSSClient(attServ.getHost(), attServ.getName(),
				attServ.getPassword());
		try {
			if (!client.doesBucketExist(bucketName)) {
				client.createBucket(bucketName);
			}

			OSSObject object = client.getObject(new GetObjectRequest(bucketName,
					objectName));
			InputStream content = object.getObjectContent();
			if (content != null) {

				byte[] b = new byte[1024];
				int j = 0;
				// read returns -1 at end of stream, which ends the loop. Chunks of up to 1024
				// bytes are copied, so a 2500-byte object takes writes of 1024, 1024 and 452.
				while ((j = content.read(b)) > 0) {
					out.write(b, 0, j);
				}
				content.close();
			}

		} catch (Exception e) {
			log.error(e);
			// The original exception is only logged, and callers see the XIP_ATTACH_DOWNLOAD_FAIL
			// message.
			throw new RuntimeException(XipUtil.getMessage(
					"XIP_ATTACH_DOWNLOAD_FAIL", null));
		} finally {
			client.shutdown();
		}
	}

	@Override
	public boolean upload(String objectName, InputStream is)
			throws RuntimeException {
		OSSClient client = new OSSClient(attServ.getHost(), attServ.getName(),
				attServ.getPassword());
		try {
			if (!client.doesBucketExist(bucketName)) {
				client.createBucket(bucketName);
			}
			// Returns true only when putObject completes; any failure throws instead of returning
			// false.
			client.putObject(bucketName, objectName, is);
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(XipUtil.getMessage(
					"XIP_OOS_UPLOAD_FAIL", null));
		} finally {
			client.shutdown();
		}
		return true;
	}

	@Override
	public boolean delete(String objectName) throws RuntimeException {
		OSSClient client = new OSSClient(attServ.getHost(), attServ.getName(),
				attServ.getPassword());
		try {

			// objectName may hold several keys separated by commas. For example, "a.pdf,b.pdf"
			// becomes two keys removed in one batch request.
			String[] attName = objectName.split(",");
			List<String> keys = new ArrayList<String>();
			for (int i = 0; i < attName.length; i++) {
				keys.add(attName[i]);
			}

			client.deleteObjects(new DeleteObjectsRequest(bucketName)
					.withKeys(keys));

		} catch (Exception e) {
			log.error(e);

			throw new RuntimeException(XipUtil.getMessage(
					"XIP_OOS_FILE_DELETE", null));

		} finally {
			client.shutdown();

		}
		return true;
	}

	@Override
	public boolean connectTest() throws RuntimeException {
		try {
			// Success here means only that a client object could be constructed from the settings.
			OSSClient client = new OSSClient(attServ.getHost(),
					attServ.getName(), attServ.getPassword());
			System.out.println(client);
		} catch (Exception e) {
			log.error(e);

			throw new RuntimeException(XipUtil.getMessage(
					"XIP_OOS_SERVER_CONNECT", null));
		}
		return true;
	}

	@Override
	public void downloadAndUpload(String objectName,
			XipAttchmentServerAdapter targetAttServerAdapter) throws Exception {
		OSSClient client = new OSSClient(attServ.getHost(), attServ.getName(),
				attServ.getPassword());
		try {
			if (!client.doesBucketExist(bucketName)) {
				client.createBucket(bucketName);
			}

			OSSObject object = client.getObject(new GetObjectRequest(bucketName,
					objectName));
			InputStream content = object.getObjectContent();
			if (content != null) {
				// The object's stream is handed straight to the target adapter without buffering
				// here, so the target's upload must consume it before close runs.
				targetAttServerAdapter.upload(objectName, content);
				content.close();
			}

		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(XipUtil.getMessage(
					"XIP_ATTACH_DOWNLOAD_FAIL", null));
		} finally {
			client.shutdown();
		}

	}

}
