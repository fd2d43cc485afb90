-- login audit log (com.cyvotec.newpage): one row per login, END_DATE set at logout or at the next login
CREATE TABLE IF NOT EXISTS xip_pub_user_logs (
  LOG_ID          VARCHAR(64)  NOT NULL,
  USER_ID         VARCHAR(64),
  USER_NAME       VARCHAR(100),
  EMP_NAME        VARCHAR(100),
  ROLE_ID         VARCHAR(64),
  ORG_ID          VARCHAR(64),
  ORG_SHORT_NAME  VARCHAR(200),
  ORG_CODE        VARCHAR(100),
  START_DATE      DATETIME,
  END_DATE        DATETIME,
  PRIMARY KEY (LOG_ID),
  KEY IDX_XIP_PUB_USER_LOGS_USER (USER_ID, END_DATE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
