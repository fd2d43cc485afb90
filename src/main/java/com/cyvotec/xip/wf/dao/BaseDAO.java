/*
 * Gives each data-access subclass a Logger named after its runtime class, plus an in-memory helper
 * that cuts one page out of an already loaded list using a start offset and page size passed as
 * strings.
 */
package com.cyvotec.xip.wf.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 类功能说明: 数据访问层基类, 其他继承本类
 */
public abstract class BaseDAO {

    public Logger log =Logger.getLogger(this.getClass().getName());

    /**
     * 分页处理
     * @param list 需要处理或分页的list
     * @param _start 当前位置第几条数据
     * @param _limit 步长
     * @throws Exception
     * @return List
     */
    public List execPageProcess(List list, String _start, String _limit)
            throws Exception {
        List pageList = new ArrayList();
        int start = _start != null ? Integer.parseInt(_start) : 0;
        int pageSize = _limit != null ? Integer.parseInt(_limit) : 0;
        // The page is one-based and ends where the page holding start ends. For example, start 20
        // with limit 10 gives page 3 and end 30. A null or zero limit gives page 0, and a limit of
        // -1 is excluded below; both return an empty list.
        int pageIndex = pageSize != 0 ? start / pageSize + 1 : 0;
        if (pageSize != -1 && pageIndex != 0) {
            int end = 0;
            if (pageIndex * pageSize > list.size()) {
                end = list.size();
            } else {
                end = pageIndex * pageSize;
            }
            // Math.min keeps the slice valid when start lies past the list: start 50 over 35 rows
            // becomes subList(35, 35), which is empty.
            pageList.addAll(list.subList(Math.min(start, end), end));
        }
        return pageList;
    }
}
