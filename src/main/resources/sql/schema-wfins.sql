-- Workflow INSTANCE (runtime) tables (MariaDB/MySQL). Table names lower case, column names upper case.
-- "who" columns: CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, LAST_UPDATE_LOGIN
-- A started instance gets a copy of its process definition (schema-wf.sql): properties, activities, activity
-- properties, static executors, transitions, condition groups and conditions, keyed by INSTANCE_ID. The copied rows
-- keep the definition ids (ACT_ID, TRANS_ID, GROUP_ID ...), so one id names the same element in every instance.
-- A completed instance is moved into the xip_wf_arch_* tables (same columns), see InstanceArchiveMapper.
-- Notices of the workflow use the platform tables xip_pub_notices / xip_pub_user_notices.

-- process instances, INSTANCE_STATE: started, running, completed, canceled, terminate
-- ATTRIBUTE1: the current business status (ENUM_ID of xip_wf_biz_status_enum)
CREATE TABLE IF NOT EXISTS xip_wf_instances (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  INSTANCE_CODE      VARCHAR(100) NOT NULL,
  INSTANCE_TITLE     VARCHAR(500),
  INSTANCE_STATE     VARCHAR(20),
  PROCESS_ID         VARCHAR(64)  NOT NULL,
  PROCESS_CODE       VARCHAR(100),
  PROCESS_VERSION    INT,
  ENTITY_ID          VARCHAR(64),
  BUSINESS_ID        VARCHAR(200),
  BUSINESS_CODE      VARCHAR(200),
  BUSINESS_NAME      VARCHAR(500),
  DESCRIPTION        VARCHAR(1000),
  BEGIN_DATE         DATETIME,
  END_DATE           DATETIME,
  ATTRIBUTE1         VARCHAR(200),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID),
  UNIQUE KEY UK_XIP_WF_INSTANCES_CODE (INSTANCE_CODE),
  KEY IDX_XIP_WF_INSTANCES_PROC (PROCESS_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- process properties of an instance (copy of xip_wf_process_properties, editable in the monitor)
CREATE TABLE IF NOT EXISTS xip_wf_ins_properties (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  PROCESS_ID         VARCHAR(64),
  PROPERTY_CODE      VARCHAR(100) NOT NULL,
  PROPERTY_NAME      VARCHAR(200),
  PROPERTY_VALUE     TEXT,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, PROPERTY_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- entity attribute values of an instance: the attributes of the entity (SYS_INNER_VAR N, copied from xip_wf_entity_attrs,
-- DATA_TYPE = its ATTRIBUTE1) and the built-in ones of value set WF_INNER_ATTR_VS (SYS_INNER_VAR Y)
-- ATTR_CATEGORY: static / dynamic, ATTR_RESULT: the value
CREATE TABLE IF NOT EXISTS xip_wf_ins_attr_values (
  ATTR_ID            VARCHAR(64)  NOT NULL,
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  ENTITY_ID          VARCHAR(64),
  ATTR_CODE          VARCHAR(100) NOT NULL,
  ATTR_NAME          VARCHAR(200),
  ATTR_CATEGORY      VARCHAR(20),
  FUNC_TYPE          VARCHAR(20),
  FUNC_VALUE         VARCHAR(1000),
  DATA_TYPE          VARCHAR(20),
  ATTR_RESULT        TEXT,
  SYS_INNER_VAR      VARCHAR(1) DEFAULT 'N',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (ATTR_ID),
  KEY IDX_XIP_WF_INS_ATTR_VALUES_INS (INSTANCE_ID, ATTR_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- activities of an instance (copy of xip_wf_activities), ACT_NUM: the figure number the transitions refer to
CREATE TABLE IF NOT EXISTS xip_wf_ins_acts (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  ACT_ID             VARCHAR(64)  NOT NULL,
  PROCESS_ID         VARCHAR(64),
  ACT_CODE           VARCHAR(100),
  ACT_NAME           VARCHAR(200),
  ACT_TYPE           VARCHAR(30),
  ACT_DESC           VARCHAR(1000),
  ACT_NUM            INT,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, ACT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- activity properties of an instance (copy of xip_wf_act_properties, editable in the monitor)
CREATE TABLE IF NOT EXISTS xip_wf_ins_act_properties (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  ACT_ID             VARCHAR(64)  NOT NULL,
  PROPERTY_CODE      VARCHAR(100) NOT NULL,
  PROPERTY_NAME      VARCHAR(200),
  PROPERTY_VALUE     TEXT,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, ACT_ID, PROPERTY_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- state of each activity of an instance, ACT_STATE: started, running, completed, canceled
CREATE TABLE IF NOT EXISTS xip_wf_ins_act_state (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  ACT_ID             VARCHAR(64)  NOT NULL,
  ACT_STATE          VARCHAR(20),
  BEGIN_DATE         DATETIME,
  END_DATE           DATETIME,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, ACT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- static executors of the activities of an instance (copy of xip_wf_act_pv_enum), name and columns fixed by the
-- JDBC SQL in ProcessMonitorDAOImpl: PROPERTY_CODE a_static_user (EXECUTOR_TYPE U) / a_static_postion (P)
CREATE TABLE IF NOT EXISTS xip_wf_ins_act_pv_enum (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  VALUE_ID           VARCHAR(64)  NOT NULL,
  ACT_ID             VARCHAR(64)  NOT NULL,
  PROPERTY_CODE      VARCHAR(100),
  EXECUTOR_TYPE      VARCHAR(20),
  EXECUTOR_VALUE     VARCHAR(64),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, VALUE_ID),
  KEY IDX_XIP_WF_INS_ACT_PV_ENUM_ACT (INSTANCE_ID, ACT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- condition groups of an instance (copy of xip_wf_condition_groups, rebuilt by the monitor)
CREATE TABLE IF NOT EXISTS xip_wf_ins_condition_groups (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  GROUP_ID           VARCHAR(64)  NOT NULL,
  PARENT_TYPE        VARCHAR(10),
  PARENT_ID          VARCHAR(64),
  PROPERTY_CODE      VARCHAR(100),
  BOUND_ID           VARCHAR(1000),
  CONDITIONS         TEXT,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, GROUP_ID),
  KEY IDX_XIP_WF_INS_COND_GROUPS_PAR (INSTANCE_ID, PARENT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- single conditions of the condition groups of an instance (copy of xip_wf_conditions)
CREATE TABLE IF NOT EXISTS xip_wf_ins_conditions (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  CONDITION_ID       VARCHAR(64)  NOT NULL,
  GROUP_ID           VARCHAR(64)  NOT NULL,
  PARENT_TYPE        VARCHAR(10),
  PARENT_ID          VARCHAR(64),
  PROPERTY_CODE      VARCHAR(100),
  SEQ_NUM            INT,
  RELATION           VARCHAR(20),
  LEFT_BRACKET       VARCHAR(20),
  ATTR_CODE          VARCHAR(200),
  OPERATOR           VARCHAR(20),
  CONDITION_VALUE    VARCHAR(1000),
  RIGHT_BRACKET      VARCHAR(20),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, CONDITION_ID),
  KEY IDX_XIP_WF_INS_CONDITIONS_GRP (INSTANCE_ID, GROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- transitions of an instance (copy of xip_wf_transitions, function and status editable in the monitor)
-- FROM_ACT_NUM / TO_ACT_NUM: ACT_NUM of the two activities, TRANS_TYPE: Y pass line, N reject line
CREATE TABLE IF NOT EXISTS xip_wf_ins_transitions (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  TRANS_ID           VARCHAR(64)  NOT NULL,
  PROCESS_ID         VARCHAR(64),
  TRANS_CODE         VARCHAR(100),
  TRANS_NAME         VARCHAR(200),
  FROM_ACT_NUM       INT,
  TO_ACT_NUM         INT,
  TRANS_TYPE         VARCHAR(10),
  FUNC_TYPE          VARCHAR(20),
  FUNC_NAME          VARCHAR(500),
  LINE_NUM           VARCHAR(20),
  BIZ_STATUS         VARCHAR(64),
  DISABLE_FLAG       VARCHAR(1),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, TRANS_ID),
  KEY IDX_XIP_WF_INS_TRANS_FROM (INSTANCE_ID, FROM_ACT_NUM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- transitions an instance has passed, TRANS_STATE: Y passed
CREATE TABLE IF NOT EXISTS xip_wf_ins_trans_state (
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  TRANS_ID           VARCHAR(64)  NOT NULL,
  TRANS_STATE        VARCHAR(10),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (INSTANCE_ID, TRANS_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- work items (tasks)
-- TASK_STATE: open, hung-up, closed, CREATE_TYPE: start, normal, avoid, consult, copyto
-- CLOSE_CAUSE: normal, avoid, goback, reject, revoke, cancel, countersign, timeout, CLOSED_LINE_TYPE: Y / N
-- TASK_EFFECTIVE: N after a send-back or reject made the task void (NULL or Y = effective)
-- ASSIGN_USER: the executor the activity chose, EXECUTE_USER: who works it (a proxy or delegate), ATTRIBUTE1: remarks
CREATE TABLE IF NOT EXISTS xip_wf_ins_tasks (
  TASK_ID            VARCHAR(64)  NOT NULL,
  INSTANCE_ID        VARCHAR(64)  NOT NULL,
  INSTANCE_CODE      VARCHAR(100),
  PROCESS_ID         VARCHAR(64),
  PROCESS_CODE       VARCHAR(100),
  PROCESS_VERSION    INT,
  ACT_ID             VARCHAR(64),
  ACT_CODE           VARCHAR(100),
  ACT_NAME           VARCHAR(200),
  TASK_TITLE         VARCHAR(1000),
  TASK_STATE         VARCHAR(20),
  ASSIGN_USER        VARCHAR(64),
  EXECUTE_USER       VARCHAR(64),
  FROM_USER          VARCHAR(64),
  FROM_TASK_ID       VARCHAR(64),
  CREATE_TYPE        VARCHAR(20),
  RESULT             VARCHAR(200),
  APPROVE_COMMENT    TEXT,
  CLOSE_CAUSE        VARCHAR(20),
  CLOSED_LINE_TYPE   VARCHAR(10),
  ATTRIBUTE1         TEXT,
  DESCRIPTION        VARCHAR(1000),
  TASK_EFFECTIVE     VARCHAR(1),
  BEGIN_DATE         DATETIME,
  END_DATE           DATETIME,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (TASK_ID),
  KEY IDX_XIP_WF_INS_TASKS_INS (INSTANCE_ID, ACT_ID),
  KEY IDX_XIP_WF_INS_TASKS_EXEC (EXECUTE_USER, TASK_STATE),
  KEY IDX_XIP_WF_INS_TASKS_ASSIGN (ASSIGN_USER, TASK_STATE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- approval queue of an activity, written by programs (name and columns fixed by common/sample CreateDynaNodeQueue*)
-- ORDERBY: 1-based order, APPROVER: USER_ID, APPROVE_STATUS: open ...
CREATE TABLE IF NOT EXISTS xip_wf_ins_act_queue (
  QUEUE_ID           VARCHAR(64)  NOT NULL,
  INSTANCE_CODE      VARCHAR(100) NOT NULL,
  ACT_CODE           VARCHAR(100) NOT NULL,
  ORDERBY            INT,
  NODE_NAME          VARCHAR(200),
  TASK_TITLE         VARCHAR(1000),
  APPROVER           VARCHAR(64),
  APPROVE_STATUS     VARCHAR(20),
  PRIMARY KEY (QUEUE_ID),
  KEY IDX_XIP_WF_INS_ACT_QUEUE (INSTANCE_CODE, ACT_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- archive: completed instances, same columns as the runtime tables
CREATE TABLE IF NOT EXISTS xip_wf_arch_instances LIKE xip_wf_instances;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_properties LIKE xip_wf_ins_properties;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_attr_values LIKE xip_wf_ins_attr_values;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_acts LIKE xip_wf_ins_acts;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_act_properties LIKE xip_wf_ins_act_properties;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_act_state LIKE xip_wf_ins_act_state;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_act_pv_enum LIKE xip_wf_ins_act_pv_enum;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_condition_groups LIKE xip_wf_ins_condition_groups;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_conditions LIKE xip_wf_ins_conditions;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_transitions LIKE xip_wf_ins_transitions;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_trans_state LIKE xip_wf_ins_trans_state;
CREATE TABLE IF NOT EXISTS xip_wf_arch_ins_tasks LIKE xip_wf_ins_tasks;
