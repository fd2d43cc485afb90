package com.cyvotec.xip.wf.common.api;

/**
 * 图接口定义
 */
public interface GraphService {
    
    /**
     * 深度优先搜索遍历
     * @param vertices 顶点数组
     * @param edges 邻接矩阵
     * @param startVertex 查找起始顶点
     * @return int [] 遍历结果，数组的长度表示顶点个数，数组元素的下标表示图的下标，
     * 数组元素的值表示图的值。数组元素为1表示该顶点遍历过，反之表示遍历失败
     * @throws Exception
     */
    public int[] depthFSearchGraph(int[] vertices, int[][] edges, int startVertex) throws Exception;
    
    /**
     * 广度优先搜索遍历
     * @param vertices 顶点数组
     * @param edges 邻接矩阵
     * @param startVertex 查找起始顶点
     * @return int[] 遍历结果，数组的长度表示顶点个数，数组下标表示图的下标，
     * 数组元素的值表示图的值。数组元素为1表示该顶点遍历过，反之表示遍历失败
     * @throws Exception
     */
    public int[] broadFSearchGraph(int[] vertices, int[][] edges, int startVertex) throws Exception;
}
