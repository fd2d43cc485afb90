package com.cyvotec.xip.wf.dao.base;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类功能说明: 流程发布授权操作相关接口
 */
public interface ProcessFunAuthorizeDao {
    /**保存授权*/
    void saveAuthorize(ArrayList<HashMap> addList) throws Exception;

    /**删除授权*/
    void deleteAuthorize(ArrayList<HashMap> deleteList) throws Exception;
}
