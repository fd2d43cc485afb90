-- Attachments, Excel templates, upgrade, database model, tenants/orders, scheduled programs, charts (MariaDB/MySQL).
-- Table names lower case, column names upper case.
-- "who" columns: CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, LAST_UPDATE_LOGIN

-- attachment servers; SERVER_TYPE: FTP/HDFS/HTTP/OSS (PlatformUtil.getAttServTypes picks the adapter)
-- HOST: FTP host name, or base address with scheme for HDFS/HTTP (http://host) and the OSS endpoint;
-- NAME/PASSWORD: account on the server; WEB_PROJECT: context of the HDFS gateway / HTTP file server
CREATE TABLE IF NOT EXISTS xip_pub_att_servers (
  SERVER_ID          VARCHAR(64)  NOT NULL,
  SERVER_CODE        VARCHAR(100),
  SERVER_NAME        VARCHAR(200),
  SERVER_TYPE        VARCHAR(20)  NOT NULL,
  HOST               VARCHAR(500),
  PORT               VARCHAR(10),
  NAME               VARCHAR(100),
  PASSWORD           VARCHAR(200),
  WEB_PROJECT        VARCHAR(100),
  ENABLE_FLAG        VARCHAR(1) DEFAULT 'Y',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (SERVER_ID),
  UNIQUE KEY UK_XIP_PUB_ATT_SERVERS_CODE (SERVER_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- attachment categories; ATT_CAT_CODE names the folder on the server; FILE_SIZE_LIMIT: MB per file, empty = no limit
CREATE TABLE IF NOT EXISTS xip_pub_att_cats (
  ATT_CAT_ID         VARCHAR(64)  NOT NULL,
  ATT_CAT_CODE       VARCHAR(100) NOT NULL,
  ATT_CAT_NAME       VARCHAR(200),
  FILE_SIZE_LIMIT    VARCHAR(20),
  ENABLE_FLAG        VARCHAR(1) DEFAULT 'Y',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (ATT_CAT_ID),
  UNIQUE KEY UK_XIP_PUB_ATT_CATS_CODE (ATT_CAT_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- server of a category per organization (account set); ORG_ID NULL/'' = the category's default server
CREATE TABLE IF NOT EXISTS xip_pub_att_cat_secs (
  CAT_SEC_ID         VARCHAR(64)  NOT NULL,
  ATT_CAT_ID         VARCHAR(64)  NOT NULL,
  ORG_ID             VARCHAR(64),
  ATT_SERVER_ID      VARCHAR(64)  NOT NULL,
  ENABLE_FLAG        VARCHAR(1) DEFAULT 'Y',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (CAT_SEC_ID),
  KEY IDX_XIP_PUB_ATT_CAT_SECS_CAT (ATT_CAT_ID, ORG_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- attachments; the file is stored on the server of CAT_SEC_ID under <ATT_CAT_CODE>/<ATT_ID>; FILE_SIZE in KB
CREATE TABLE IF NOT EXISTS xip_pub_atts (
  ATT_ID             VARCHAR(64)  NOT NULL,
  ATT_FILE_NAME      VARCHAR(500),
  ATT_FILE_TYPE      VARCHAR(50),
  SRC_ID             VARCHAR(100),
  ATT_CAT_ID         VARCHAR(64),
  CAT_SEC_ID         VARCHAR(64),
  ORG_ID             VARCHAR(64),
  BUS_NO             VARCHAR(100),
  FILE_SIZE          DOUBLE,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  PRIMARY KEY (ATT_ID),
  KEY IDX_XIP_PUB_ATTS_SRC (SRC_ID),
  KEY IDX_XIP_PUB_ATTS_CAT (ATT_CAT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Excel import/export templates; TMP_SQL: export query with ${name} placeholders; TARGET_OBJECT: import table;
-- PRIMARY_KEY_COLUMN / TAG_COLUMN: its key column and the column that receives the import batch id;
-- VALIDATION_TYPE PRO/FUN/JAVA/other(web service) with VALIDATION_NAME; IS_MARKED Y: fill CREATION_DATE/CREATED_BY...
CREATE TABLE IF NOT EXISTS xip_pub_templates (
  TMP_H_ID           VARCHAR(64)  NOT NULL,
  TMP_CODE           VARCHAR(100) NOT NULL,
  TMP_NAME           VARCHAR(200),
  TMP_SQL            TEXT,
  TARGET_OBJECT      VARCHAR(100),
  PRIMARY_KEY_COLUMN VARCHAR(100),
  TAG_COLUMN         VARCHAR(100),
  VALIDATION_TYPE    VARCHAR(10),
  VALIDATION_NAME    VARCHAR(500),
  IS_MARKED          VARCHAR(1) DEFAULT 'N',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (TMP_H_ID),
  UNIQUE KEY UK_XIP_PUB_TEMPLATES_CODE (TMP_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- template columns: COLUMN_CODE = column of the query/target table, COLUMN_NAME = title, COLUMN_WIDTH in characters
CREATE TABLE IF NOT EXISTS xip_pub_template_cols (
  TMP_L_ID           VARCHAR(64)  NOT NULL,
  TMP_H_ID           VARCHAR(64)  NOT NULL,
  COLUMN_CODE        VARCHAR(100) NOT NULL,
  COLUMN_NAME        VARCHAR(200),
  COLUMN_WIDTH       INT NOT NULL DEFAULT 20,
  SEQ                INT DEFAULT 0,
  PRIMARY KEY (TMP_L_ID),
  KEY IDX_XIP_PUB_TEMPLATE_COLS_H (TMP_H_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- import messages by batch (TAG_ID = the batch id returned to the page as tagColumnId)
CREATE TABLE IF NOT EXISTS xip_pub_template_logs (
  LOG_ID             VARCHAR(64)  NOT NULL,
  TAG_ID             VARCHAR(64),
  MSG                TEXT,
  CREATION_DATE      DATETIME,
  PRIMARY KEY (LOG_ID),
  KEY IDX_XIP_PUB_TEMPLATE_LOGS_TAG (TAG_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- upgrade steps; UPD_OPT 0 sync, 1 DDL, 2 CRUD, 3 initData, 4 diffData, 5 wb; UPD_FLAG S/F
CREATE TABLE IF NOT EXISTS xip_upgrade_logs (
  LOG_ID             VARCHAR(64)  NOT NULL,
  APP_CODE           VARCHAR(100),
  UPD_VER            VARCHAR(50),
  UPD_OPT            VARCHAR(10),
  START_DATE         DATETIME,
  END_DATE           DATETIME,
  UPD_FLAG           VARCHAR(1),
  UPD_DESC           TEXT,
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  PRIMARY KEY (LOG_ID),
  KEY IDX_XIP_UPGRADE_LOGS_APP (APP_CODE, UPD_VER)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- web-builder modules imported by an upgrade package
CREATE TABLE IF NOT EXISTS wb_module (
  MODULE_ID          VARCHAR(100) NOT NULL,
  PARENT_ID          VARCHAR(100),
  MODULE_CONTENT     LONGTEXT,
  DISPLAY_NAME       VARCHAR(200),
  DISPLAY_ICON       VARCHAR(200),
  IS_HIDDEN          INT DEFAULT 0,
  NEW_WIN            INT DEFAULT 0,
  CREATE_DATE        DATETIME,
  LAST_MODIFY_DATE   DATETIME,
  ORDER_INDEX        INT DEFAULT 0,
  PRIMARY KEY (MODULE_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- web-builder field dictionary (display text, size, blank allowed) filled from the database model
CREATE TABLE IF NOT EXISTS wb_dict (
  FIELD_ID           VARCHAR(64)  NOT NULL,
  TABLE_NAME         VARCHAR(100) NOT NULL,
  FIELD_NAME         VARCHAR(100) NOT NULL,
  DISP_TEXT          VARCHAR(500),
  LINK_TO            VARCHAR(200),
  LIST_TABLE         VARCHAR(200),
  EDIT_TABLE         VARCHAR(200),
  DISP_WIDTH         VARCHAR(20),
  DISP_FORMAT        VARCHAR(100),
  AUTO_WRAP          VARCHAR(1),
  ALLOW_BLANK        VARCHAR(1),
  READ_ONLY          VARCHAR(1),
  KEY_NAME           VARCHAR(100),
  FIELD_SIZE         VARCHAR(20),
  VALIDATOR          VARCHAR(500),
  RENDERER           VARCHAR(500),
  PRIMARY KEY (FIELD_ID),
  KEY IDX_WB_DICT_TABLE (TABLE_NAME, FIELD_NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- database model (install/upgrade): tables of an application; IS_INSTALL Y = part of the install package
CREATE TABLE IF NOT EXISTS xip_pub_db_tables (
  TAB_ID             VARCHAR(64)  NOT NULL,
  APP_ID             VARCHAR(64),
  TAB_NAME           VARCHAR(100) NOT NULL,
  TAB_COMMENT        VARCHAR(500),
  IS_INSTALL         VARCHAR(1) DEFAULT 'Y',
  PRIMARY KEY (TAB_ID),
  UNIQUE KEY UK_XIP_PUB_DB_TABLES_NAME (TAB_NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- model columns; DATA_TYPE: type token (VARCHAR, NUMERIC, CLOB, DATE ...) mapped per database; IS_NULL Y/N
CREATE TABLE IF NOT EXISTS xip_pub_db_columns (
  COL_ID             VARCHAR(64)  NOT NULL,
  TAB_NAME           VARCHAR(100) NOT NULL,
  COL_NAME           VARCHAR(100) NOT NULL,
  COL_SEQ            INT,
  DATA_TYPE          VARCHAR(50),
  DATA_LENGTH        VARCHAR(20),
  IS_NULL            VARCHAR(1),
  DEFAULT_VALUE      VARCHAR(500),
  COL_COMMENT        VARCHAR(500),
  PRIMARY KEY (COL_ID),
  KEY IDX_XIP_PUB_DB_COLUMNS_TAB (TAB_NAME, COL_SEQ)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- model constraints; CONS_TYPE PKEY/FKEY/NINDEX/UINDEX; COL_NAME / REF_TAB_COL: comma separated column lists
CREATE TABLE IF NOT EXISTS xip_pub_db_constrains (
  CONS_ID            VARCHAR(64)  NOT NULL,
  TAB_NAME           VARCHAR(100) NOT NULL,
  CONS_NAME          VARCHAR(100),
  CONS_TYPE          VARCHAR(10),
  COL_NAME           VARCHAR(1000),
  REF_TAB_NAME       VARCHAR(100),
  REF_TAB_COL        VARCHAR(1000),
  PRIMARY KEY (CONS_ID),
  KEY IDX_XIP_PUB_DB_CONSTRAINS_TAB (TAB_NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- tenants (TenantUtil reads the enabled ones when xip.useMultitenant=true); DOMAIN: host name that selects the tenant;
-- DS_NAME: data source bean id; STATUS Y = tenant database set up
CREATE TABLE IF NOT EXISTS xip_pub_tenants (
  TENANT_ID          VARCHAR(64)  NOT NULL,
  TENANT_NAME        VARCHAR(200),
  DOMAIN             VARCHAR(200),
  DS_NAME            VARCHAR(100),
  APP_NAME           VARCHAR(200),
  CAS_SERVER         VARCHAR(500),
  CAS_CLIENT         VARCHAR(500),
  WX_CORPID          VARCHAR(100),
  WX_CORPSECRET      VARCHAR(200),
  WX_AESKEY          VARCHAR(200),
  WX_AGENTID         INT,
  WX_TOKEN           VARCHAR(200),
  ENABLE_FLAG        VARCHAR(1) DEFAULT 'Y',
  STATUS             VARCHAR(1) DEFAULT 'N',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  LAST_UPDATE_LOGIN  VARCHAR(64),
  PRIMARY KEY (TENANT_ID),
  KEY IDX_XIP_PUB_TENANTS_DOMAIN (DOMAIN)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- cloud orders of a registered user; APP_MODE share/own; MODULE_CODE: comma separated module codes
CREATE TABLE IF NOT EXISTS xip_pub_cloud_orders (
  ORDER_ID           VARCHAR(64)  NOT NULL,
  USER_ID            VARCHAR(64),
  TENANT_ID          VARCHAR(64),
  APP_MODE           VARCHAR(20),
  MODULE_CODE        VARCHAR(1000),
  OPEN_DATE          DATETIME,
  ORDER_STATUS       VARCHAR(10),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  PRIMARY KEY (ORDER_ID),
  KEY IDX_XIP_PUB_CLOUD_ORDERS_USER (USER_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- scheduled-program nodes; CONTEXT_PATH: base address of the application on the node (http://host:port/context),
-- the assigner calls <CONTEXT_PATH>/concAction.do; MAX_CONC_COUNT: programs run at the same time on the node
CREATE TABLE IF NOT EXISTS xip_pub_nodes (
  NODE_ID            VARCHAR(64)  NOT NULL,
  NODE_IP            VARCHAR(100),
  NODE_PORT          VARCHAR(10),
  CONTEXT_PATH       VARCHAR(500),
  IS_ENCRYPTED       VARCHAR(1) DEFAULT 'N',
  MAX_CONC_COUNT     INT DEFAULT 5,
  ENABLE_FLAG        VARCHAR(1) DEFAULT 'Y',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  PRIMARY KEY (NODE_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- scheduled programs; PROGRAM_TYPE F-database function P-procedure W-web service (url?wsdl.method) J-Java (class.method);
-- APP_ID: application whose database runs F/P programs
CREATE TABLE IF NOT EXISTS xip_pub_conc_programs (
  PROGRAM_ID         VARCHAR(64)  NOT NULL,
  PROGRAM_CODE       VARCHAR(100) NOT NULL,
  PROGRAM_NAME       VARCHAR(200),
  APP_ID             VARCHAR(64),
  PROGRAM_TYPE       VARCHAR(1)   NOT NULL,
  OPERATION          VARCHAR(500) NOT NULL,
  DESCRIPTION        VARCHAR(500),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  PRIMARY KEY (PROGRAM_ID),
  UNIQUE KEY UK_XIP_PUB_CONC_PROGRAMS_CODE (PROGRAM_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- run configurations of a program; RUN_TYPE I-once P-periodic (RUN_INTERVAL x INTERVAL_UNIT Y/M/D/H/MI, END_DATE required);
-- STATUS N-ready W-waiting (run queued / next period) R-running C-completed S-stopped; due when NEXT_DATE <= now
CREATE TABLE IF NOT EXISTS xip_pub_conc_run_configs (
  RUN_CONFIG_ID      VARCHAR(64)  NOT NULL,
  PROGRAM_ID         VARCHAR(64)  NOT NULL,
  RUN_TYPE           VARCHAR(1)   NOT NULL,
  RUN_INTERVAL       VARCHAR(10),
  INTERVAL_UNIT      VARCHAR(2),
  NEXT_DATE          DATETIME,
  END_DATE           DATETIME,
  STATUS             VARCHAR(1) DEFAULT 'N',
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  PRIMARY KEY (RUN_CONFIG_ID),
  KEY IDX_XIP_PUB_CONC_RUN_CONFIGS_DUE (STATUS, NEXT_DATE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- program arguments of a run configuration, passed in PARAM_SEQ order (as strings)
CREATE TABLE IF NOT EXISTS xip_pub_conc_run_params (
  PARAM_ID           VARCHAR(64)  NOT NULL,
  PROGRAM_ID         VARCHAR(64)  NOT NULL,
  RUN_CONFIG_ID      VARCHAR(64)  NOT NULL,
  PARAM_NAME         VARCHAR(100),
  PARAM_SEQ          INT DEFAULT 0,
  PARAM_VAL          VARCHAR(2000),
  PRIMARY KEY (PARAM_ID),
  KEY IDX_XIP_PUB_CONC_RUN_PARAMS_CFG (RUN_CONFIG_ID, PARAM_SEQ)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- program runs; STATUS N-new (not yet assigned) R-running, then the result flag: 0-success 1-failure
CREATE TABLE IF NOT EXISTS xip_pub_conc_run_dtls (
  RUN_ID             VARCHAR(64)  NOT NULL,
  PROGRAM_ID         VARCHAR(64),
  RUN_CONFIG_ID      VARCHAR(64),
  NODE_ID            VARCHAR(64),
  STATUS             VARCHAR(1),
  RESULT             TEXT,
  START_DATE         DATETIME,
  END_DATE           DATETIME,
  CREATION_DATE      DATETIME,
  LAST_UPDATE_DATE   DATETIME,
  PRIMARY KEY (RUN_ID),
  KEY IDX_XIP_PUB_CONC_RUN_DTLS_STATUS (STATUS, CREATION_DATE),
  KEY IDX_XIP_PUB_CONC_RUN_DTLS_CFG (RUN_CONFIG_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- chart templates (platformChartAction.do); CHART_TYPE LINE/BAR/PIE/RADAR/MAP/RECYCLE/GUAGE;
-- X_AXIS/Y_AXIS: names of the data columns for the two axes (name/value for PIE, GUAGE, RECYCLE, RADAR, MAP);
-- X_AXIS_TYPE/Y_AXIS_TYPE CATEGORY/VALUE/TIME; X_AXIS_DS/Y_AXIS_DS: optional SQL giving the axis values (NULL if none);
-- LEGEND: comma separated names, or with LEGEND_TYPE SQL a query whose first column gives them
CREATE TABLE IF NOT EXISTS xip_pub_chart_tmp (
  TMP_ID             VARCHAR(64)  NOT NULL,
  TMP_CODE           VARCHAR(100) NOT NULL,
  TMP_NAME           VARCHAR(200),
  CHART_TYPE         VARCHAR(20)  NOT NULL,
  X_AXIS             VARCHAR(100),
  Y_AXIS             VARCHAR(100),
  X_AXIS_TYPE        VARCHAR(20),
  Y_AXIS_TYPE        VARCHAR(20),
  X_AXIS_DS          TEXT,
  Y_AXIS_DS          TEXT,
  LEGEND             VARCHAR(2000),
  LEGEND_TYPE        VARCHAR(10),
  DESCRIPTION        VARCHAR(500),
  CREATION_DATE      DATETIME,
  CREATED_BY         VARCHAR(64),
  LAST_UPDATE_DATE   DATETIME,
  LAST_UPDATED_BY    VARCHAR(64),
  PRIMARY KEY (TMP_ID),
  UNIQUE KEY UK_XIP_PUB_CHART_TMP_CODE (TMP_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- data sources of a chart template: one query per series, in SEQ order; ${name} placeholders
CREATE TABLE IF NOT EXISTS xip_pub_chart_tmp_ds (
  DS_ID              VARCHAR(64)  NOT NULL,
  TMP_ID             VARCHAR(64)  NOT NULL,
  DS_NAME            VARCHAR(200),
  SQL_STRING         TEXT,
  SEQ                INT DEFAULT 0,
  PRIMARY KEY (DS_ID),
  KEY IDX_XIP_PUB_CHART_TMP_DS_TMP (TMP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- chart template attributes: PRO_CODE (an xip_pub_chart_properties code) = PRO_VAL
CREATE TABLE IF NOT EXISTS xip_pub_chart_tmp_dtl (
  DTL_ID             VARCHAR(64)  NOT NULL,
  TMP_ID             VARCHAR(64)  NOT NULL,
  PRO_CODE           VARCHAR(100) NOT NULL,
  PRO_VAL            VARCHAR(2000),
  SEQ                INT DEFAULT 0,
  PRIMARY KEY (DTL_ID),
  KEY IDX_XIP_PUB_CHART_TMP_DTL_TMP (TMP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- chart attribute codes known to the chart builder (exact case)
CREATE TABLE IF NOT EXISTS xip_pub_chart_properties (
  PRO_CODE           VARCHAR(100) NOT NULL,
  PRO_NAME           VARCHAR(200),
  PRIMARY KEY (PRO_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
