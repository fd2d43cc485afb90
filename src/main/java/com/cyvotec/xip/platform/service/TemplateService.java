/*
 * Declares template-driven Excel work: listing a template's fields, building an HSSF (.xls)
 * workbook from a template code and parameter map, reading an uploaded stream back through a
 * template, and logging an error per user.
 */
package com.cyvotec.xip.platform.service;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface TemplateService {
    List<HashMap> getFieldsByTemplateId(String templateId) throws Exception;

    HSSFWorkbook getHSSFWorkbookByTemplateCode(HashMap param, String templateCode) throws Exception;

    HashMap saveHSSFWorkbookByTemplateCode(InputStream is, String fileName, String templateId, String respId) throws Exception;

    void insertLog(String errorMsg, String userId);
}
