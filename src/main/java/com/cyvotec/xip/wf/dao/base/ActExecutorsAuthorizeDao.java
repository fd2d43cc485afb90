package com.cyvotec.xip.wf.dao.base;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类功能说明: 代理执行授权相关操作接口
 */
public interface ActExecutorsAuthorizeDao {
    /**保存授权*/
    void saveAuthorize(ArrayList<HashMap> addList) throws Exception;

    /**撤销授权*/
    void deleteAuthorize(ArrayList<HashMap> deleteList) throws Exception;

    /**编辑授权*/
    void editAuthorize(ArrayList<HashMap> addList, ArrayList<HashMap> deleteList) throws Exception;
}
