/*
 * Declares attachment management: listing attachment metadata by source id, and finding which
 * storage server applies to a category and account set. It also covers uploading, deleting and
 * downloading single files, and zipping several files or a whole category to and from a response
 * or request. del and download take an AttServer as a parameter, so that server is found first,
 * for example through getAttServer or getServer.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCat;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AttMrgService {
    List<ATTS> getAttsList(String srcId);

    /**
     * 获取附件服务器的信息，通过attServerId
     *
     * @param attServerId
     * @return
     * @see AttServer
     */
    AttServer getAttServerBeanById(String attServerId);

    /**
     * 获取文件存储服务器的一些信息
     *
     * @param orgId       账套Id
     * @param xipAttCatId 类别Id
     * @return
     */
    AttServer getAttServer(String orgId, String xipAttCatId);

    AttCatSec getAttCatSec(String attCatId, String orgId);

    void upload(ATTS att);

    AttServer getServer(String attCatId);

    void del(String attId, AttServer attServer);

    /**
     * Returns nothing; the file goes out through the given response.
     */
    void download(String attId, AttServer attServer, HttpServletResponse response, String folder);

    /**
     * Takes several attachment ids at once and writes a single zip to the response.
     */
    void createZip(String[] attIds, HttpServletResponse response);

    /**
     * RuntimeException is unchecked, so listing it here forces no catch on callers. It only shows
     * that failure surfaces as an exception, since the method returns nothing.
     */
    void expZip(String attCatId, String orgId, String folder, HttpServletResponse response) throws RuntimeException;

    void impZip(String attCatId, String orgId, String folder, HttpServletRequest request) throws RuntimeException;

    /**
     * 根据附件类别编码获取附件类别信息
     *
     * @param attCatCode
     * @return
     */
    AttCat getAttCatByCode(String attCatCode);
}
