package com.cyvotec.xip.wf.service.engine.core.activity;

import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

/**
 * 活动操作抽象接口
 */
public interface ActivityService {

    /**
     * 开始处理活动
     */
    public void doStartActivity(ActionEvent actionEvent) throws Exception;

    /**
     * 继续处理活动
     */
    public void doRunActivity(ActionEvent actionEvent) throws Exception;

    /**
     * 撤销处理
     */
    public void doCancelActivity(ActionEvent actionEvent) throws Exception;

    /**
     * 驳回处理
     */
    public void doRejectActivity(ActionEvent actionEvent) throws Exception;

    /**
     * 终止处理
     */
    public void doTerminateActivity(ActionEvent actionEvent) throws Exception;

    /**
     * 完成处理
     */
    public void doCompleteActivity(ActionEvent actionEvent) throws Exception;
}
