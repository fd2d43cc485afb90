/*
 * Defines the workflow engine's SOAP contract as a JAX-WS service endpoint interface in the
 * namespace given on the annotation. It mirrors most WorkFlowService operations, but every
 * argument is a plain string or int: attribute sets, user lists and approvers travel as strings.
 * Most operations take an extra loginName. Wire names and namespaces come from each @WebParam, so
 * renaming Java parameters leaves the contract unchanged, while editing those strings or
 * reordering parameters changes it for existing clients.
 */
package com.cyvotec.xip.wf.common.api;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Interface methods are implicitly public and abstract, so the explicit modifiers below change
 * nothing.
 */
@WebService(targetNamespace="http://ws.cyvotec.com")
   public abstract interface WorkflowWebServiceI
   {
	   /**
	    * Unlike the other operations, its parameters are named a and b with no namespace. Only
	    * this method names its result element; the others use the JAX-WS default result name.
	    */
	   public abstract  @WebResult(name="testMethod") String testMethod(@WebParam(name="a") String first, @WebParam(name="b") String second);
	 		/**
	 		 * Takes loginName besides the processId that the WorkFlowService variant accepts
	 		 * alone.
	 		 */
	 		public abstract  String createInstanceByProcessId(@WebParam(name="processId", targetNamespace="http://ws.cyvotec.com")  String processId,
                        @WebParam(name="loginName", targetNamespace="http://ws.cyvotec.com") String loginName);

        public abstract  String createInstanceByProcessCode(@WebParam(name="processCode", targetNamespace="http://ws.cyvotec.com") String processCode,
                                                            @WebParam(name="loginName", targetNamespace="http://ws.cyvotec.com") String loginName);

        public abstract  String restartInstance(@WebParam(name="instanceCode", targetNamespace="http://ws.cyvotec.com") String instanceCode,
                @WebParam(name="processId", targetNamespace="http://ws.cyvotec.com") String processId,
                                        @WebParam(name="loginName", targetNamespace="http://ws.cyvotec.com") String loginName);



        /**
         * entityAttJson replaces the HashMap of entity attributes used by WorkFlowService, so the
         * attributes arrive as a single string.
         */
        public abstract  String getProcessIdByEntityCode(@WebParam(targetNamespace="http://ws.cyvotec.com", name="entityCode") String entityCode,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="entityAttJson") String entityAttJson,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);


        /**
         * userIds is one string here, whereas WorkFlowService takes a String array.
         */
        public abstract String submitProcess(@WebParam(targetNamespace="http://ws.cyvotec.com", name="instanceCode") String instanceCode,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="entityAttJson") String entityAttJson, @WebParam(targetNamespace="http://ws.cyvotec.com", name="userIds") String userIds,
                                             @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);


        public abstract String startAndSubmitProcess(@WebParam(targetNamespace="http://ws.cyvotec.com", name="processId") String processId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="entityAttJson") String entityAttJson,
                                                     @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);


        public abstract  String revokeProcess(@WebParam(targetNamespace="http://ws.cyvotec.com", name="instanceCode") String instanceCode,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);

        /**
         * Addresses the instance through a taskId instead of an instanceCode; WorkFlowService
         * declares no such variant.
         */
        public abstract  String revokeProcess4Task(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);



        public abstract  String stopProcess(@WebParam(targetNamespace="http://ws.cyvotec.com", name="instanceId") String instanceId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);


        /**
         * approvers is a single string here, where WorkFlowService expects a String array
         * alongside lineCode and comment.
         */
        public abstract  String completeWorkItem(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="lineCode") String lineCode,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="comment") String comment,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="approvers") String approvers,
                                                 @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);


        /**
         * Exposed as getUsers, while the in-process method is getUsers4Ext; start and limit keep
         * their int types on the wire.
         */
        public abstract  String getUsers(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="conditionStr") String conditionStr,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="start") int start,
                                        @WebParam(targetNamespace="http://ws.cyvotec.com", name="limit") int limit,
                                        @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);


        /**
         * Here loginName comes before userName, while most other operations put loginName last.
         * Clients must send the elements in this declared order.
         */
        public abstract  String doConsult(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="userName") String userName,
                                 @WebParam(targetNamespace="http://ws.cyvotec.com", name="comment") String comment);


        /**
         * Uses the same parameter order as doConsult, with loginName second.
         */
        public abstract  String doDelegate(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="userName") String userName,
                                   @WebParam(targetNamespace="http://ws.cyvotec.com", name="comment") String comment);


        /**
         * Takes a loginName where WorkFlowService takes a userId.
         */
        public abstract  String getTaskList(@WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);




        /**
         * The history lookups, getBackActivityList, getTaskBaseInfo and getProcIdByCode take no
         * loginName at all.
         */
        public abstract  String getAppHistory(@WebParam(targetNamespace="http://ws.cyvotec.com", name="instanceCode") String instanceCode);


        public abstract  String getAppHistoryByInsId(@WebParam(targetNamespace="http://ws.cyvotec.com", name="instanceId") String instanceId);


        /**
         * Takes a loginName although its WorkFlowService counterpart takes only taskId.
         */
        public abstract  String getButtonsByTaskId(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                                        @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);



        public abstract  String getBackActivityList(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId);


        public abstract  String doBack(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="backToActivityId") String backToActivityId,
                                @WebParam(targetNamespace="http://ws.cyvotec.com", name="comment") String comment,
                                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);




        public abstract  String getTaskBaseInfo(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId);


        /**
         * closeConsultTask and revokeConsultTask put comment before loginName, unlike doConsult
         * and doDelegate.
         */
        public abstract  String closeConsultTask(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="comment") String comment,
                                        @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);



        public abstract  String revokeConsultTask(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="comment") String comment,
                                        @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);



        public abstract  String doRejectProcess(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="approverComment") String approverComment,
                               @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);



        public abstract  String closeCopyToTask(@WebParam(targetNamespace="http://ws.cyvotec.com", name="taskId") String taskId,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="loginName") String loginName);



        /**
         * Sets one attribute per call from a name and value pair keyed by instanceCode.
         * WorkFlowService instead takes an instanceId and a HashMap of attributes.
         */
        public abstract  String setInstanceEntityAttrValue(@WebParam(targetNamespace="http://ws.cyvotec.com", name="instanceCode") String instanceCode,
                @WebParam(targetNamespace="http://ws.cyvotec.com", name="attributeName") String attributeName,
                                              @WebParam(targetNamespace="http://ws.cyvotec.com", name="attributeValue") String attributeValue);




        /**
         * No counterpart of WorkFlowService.testProcess appears in this interface; this lookup by
         * process code is its last operation.
         */
        public abstract  String getProcIdByCode(@WebParam(targetNamespace="http://ws.cyvotec.com", name="processCode") String processCode);
   }
