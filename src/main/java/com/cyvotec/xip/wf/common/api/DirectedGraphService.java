package com.cyvotec.xip.wf.common.api;

import java.util.List;

/**
 * 有向图接口
 */
public interface DirectedGraphService extends GraphService {
    
    /**
     * 是否存在环
     * @param vertices 顶点数组
     * @param edges 边数组
     * @return true:存在  false:不存在
     * @throws Exception
     */
    public boolean isExistsLoop(List<Integer> vertices, List<int[]> edges) throws Exception;
    
    /**
     * 拓扑排序
     * @param vertices 顶点数组
     * @param edges 边数组
     * @return list 结果集<br>
     * list.get(0):String[] 排序结果一维数组<br>
     * list.get(1):int[][] 拓扑排序连接结果二维数组
     * @throws Exception
     */
    public List<Object> sortDirectedGraphByTopology(List<Integer> vertices, List<int[]> edges) throws Exception;
}
