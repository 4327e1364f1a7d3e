-- file store: file meta, copy queue, volume groups, volumes, volume usage queue
-- (the outlook item links are in 60-outlook.sql)

-- volume groups (name: T_SYS_RESOURCE, TABLEID t_file_volumegrp, REFID VOLUMEGRPID)
CREATE TABLE T_FILE_VOLUMEGRP (
	VOLUMEGRPID VARCHAR(50) NOT NULL PRIMARY KEY,
	REGUSERID   VARCHAR(50),
	REGDATE     DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	CHGUSERID   VARCHAR(50),
	CHGDATE     DATETIME
);

-- volumes: a folder of one server instance that holds the files of one group and type
-- (VOLUMETYPE FILE/CONTENT, STATUS OPEN/CLOSE, FLDCRTTYPE REFID or a date pattern for the sub folder)
CREATE TABLE T_FILE_VOLUME (
	VOLUMEID    VARCHAR(50)  NOT NULL PRIMARY KEY,
	VOLUMEGRPID VARCHAR(50)  NOT NULL,
	VOLUMETYPE  VARCHAR(20)  NOT NULL DEFAULT 'FILE',
	INSTID      VARCHAR(20)  NOT NULL DEFAULT '1',
	STATUS      VARCHAR(20)  NOT NULL DEFAULT 'OPEN',
	SORTNO      INT          NOT NULL DEFAULT 0,
	VOLUMEPATH  VARCHAR(500) NOT NULL,
	TOTSIZE     DOUBLE       NOT NULL DEFAULT 0,
	FREESIZE    DOUBLE       NOT NULL DEFAULT 0,
	CHECKSIZE   BIGINT       NOT NULL DEFAULT 0,
	FLDCRTTYPE  VARCHAR(50)  NOT NULL DEFAULT '/yyyy/MM/dd',
	USEYN       CHAR(1)      NOT NULL DEFAULT 'Y',
	REGDATE     DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	CHGDATE     DATETIME,
	INDEX IX_FILE_VOLUME_GRP (VOLUMEGRPID, VOLUMETYPE, INSTID)
);

-- space taken (+) or freed (-) since the last size update of a volume
CREATE TABLE T_FILE_VOLUMEQUEUE (
	QUEUEID  VARCHAR(50) NOT NULL PRIMARY KEY,
	VOLUMEID VARCHAR(50) NOT NULL,
	USESIZE  DOUBLE      NOT NULL DEFAULT 0,
	REGDATE  DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	INDEX IX_FILE_VOLUMEQUEUE_VOL (VOLUMEID)
);

-- one row per stored file; FILEPATH is relative to the volume's path (STATUS READY/SUCCESS/FAIL)
CREATE TABLE T_FILE_META (
	FILEID           VARCHAR(50)  NOT NULL PRIMARY KEY,
	VOLUMEID         VARCHAR(50),
	VOLUMEGRPID      VARCHAR(50),
	VOLUMETYPE       VARCHAR(20),
	FILESIZE         BIGINT       NOT NULL DEFAULT 0,
	USERID           VARCHAR(50),
	FILENAME         VARCHAR(500),
	FILEPATH         VARCHAR(1000),
	DOWNYN           CHAR(1)      NOT NULL DEFAULT 'N',
	REFID            VARCHAR(100),
	STATUS           VARCHAR(20)  NOT NULL DEFAULT 'READY',
	DOWNCLOSINGDATE  DATETIME,
	SORTNO           INT          NOT NULL DEFAULT -1,
	CONTENTENCRYPTYN CHAR(1),
	CONTENTCHARSET   VARCHAR(30),
	REFGRPID         VARCHAR(100),
	REFITEMID        VARCHAR(100),
	REFITEMSEQ       INT          NOT NULL DEFAULT -1,
	DURATION         INT          NOT NULL DEFAULT 7,
	FILETYPE         VARCHAR(20)  NOT NULL DEFAULT 'ATTACH',
	DELFLAG          CHAR(1)      NOT NULL DEFAULT 'N',
	REGDATE          DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	DELDATE          DATETIME,
	INDEX IX_FILE_META_REF (REFID),
	INDEX IX_FILE_META_REFGRP (REFGRPID),
	INDEX IX_FILE_META_DEL (DELFLAG)
);

-- files waiting to be copied from the temp folder into their volume (STATUS READY/SUCCESS/FAIL)
CREATE TABLE T_FILE_QUEUE (
	FILEID     VARCHAR(50)   NOT NULL PRIMARY KEY,
	FILEPATH   VARCHAR(1000) NOT NULL,
	REFID      VARCHAR(100),
	STATUS     VARCHAR(20)   NOT NULL DEFAULT 'READY',
	USERID     VARCHAR(50),
	FILESIZE   BIGINT        NOT NULL DEFAULT 0,
	VOLUMEID   VARCHAR(50),
	FILETYPE   VARCHAR(20),
	VOLUMETYPE VARCHAR(20),
	FAILCNT    INT           NOT NULL DEFAULT 0,
	REGDATE    DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	CHGDATE    DATETIME,
	INDEX IX_FILE_QUEUE_STATUS (STATUS)
);

-- volume type and sub folder codes of the volume screen (kept if the sys part already has them)
INSERT IGNORE INTO T_SYS_GRPCD (GRPCD, SYSTYPE) VALUES ('VOLUME_TYPE', 'SYS'), ('VOLUME_FLDCRT', 'SYS');
INSERT IGNORE INTO T_SYS_CD (CDSYSID, GRPCD, CD, SORTNO) VALUES
	('VOLUME_TYPE_FILE', 'VOLUME_TYPE', 'FILE', 1),
	('VOLUME_TYPE_CONTENT', 'VOLUME_TYPE', 'CONTENT', 2),
	('VOLUME_FLDCRT_DAY', 'VOLUME_FLDCRT', '/yyyy/MM/dd', 1),
	('VOLUME_FLDCRT_MONTH', 'VOLUME_FLDCRT', '/yyyy/MM', 2),
	('VOLUME_FLDCRT_REFID', 'VOLUME_FLDCRT', 'REFID', 3);
INSERT IGNORE INTO T_CODE_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES
	('t_sys_grpcd', 'VOLUME_TYPE', 'ko', '볼륨유형'), ('t_sys_grpcd', 'VOLUME_TYPE', 'en', 'Volume type'),
	('t_sys_grpcd', 'VOLUME_FLDCRT', 'ko', '폴더생성유형'), ('t_sys_grpcd', 'VOLUME_FLDCRT', 'en', 'Folder type'),
	('t_sys_cd', 'VOLUME_TYPE_FILE', 'ko', '파일'), ('t_sys_cd', 'VOLUME_TYPE_FILE', 'en', 'File'),
	('t_sys_cd', 'VOLUME_TYPE_CONTENT', 'ko', '본문'), ('t_sys_cd', 'VOLUME_TYPE_CONTENT', 'en', 'Content'),
	('t_sys_cd', 'VOLUME_FLDCRT_DAY', 'ko', '일별'), ('t_sys_cd', 'VOLUME_FLDCRT_DAY', 'en', 'Daily'),
	('t_sys_cd', 'VOLUME_FLDCRT_MONTH', 'ko', '월별'), ('t_sys_cd', 'VOLUME_FLDCRT_MONTH', 'en', 'Monthly'),
	('t_sys_cd', 'VOLUME_FLDCRT_REFID', 'ko', '참조ID별'), ('t_sys_cd', 'VOLUME_FLDCRT_REFID', 'en', 'By reference id');

-- the volume groups the code stores into, each with a FILE and a CONTENT volume of instance 1
-- under the repository folder of xclick-config (100 GB, closed below 1 GB free)
INSERT INTO T_FILE_VOLUMEGRP (VOLUMEGRPID, REGUSERID) VALUES
	('SYS', 'AL00000000000000000001'), ('MAIL', 'AL00000000000000000001'),
	('LARGEMAIL', 'AL00000000000000000001'), ('EDMS', 'AL00000000000000000001'),
	('SCHEDULE', 'AL00000000000000000001'), ('ADDR', 'AL00000000000000000001'),
	('USERPHOTO', 'AL00000000000000000001'), ('PORTAL', 'AL00000000000000000001');
INSERT INTO T_SYS_RESOURCE (TABLEID, REFID, LOCALE, NAME)
	SELECT 't_file_volumegrp', VOLUMEGRPID, 'ko', VOLUMEGRPID FROM T_FILE_VOLUMEGRP
	UNION ALL
	SELECT 't_file_volumegrp', VOLUMEGRPID, 'en', VOLUMEGRPID FROM T_FILE_VOLUMEGRP;
INSERT INTO T_FILE_VOLUME (VOLUMEID, VOLUMEGRPID, VOLUMETYPE, INSTID, STATUS, SORTNO, VOLUMEPATH,
		TOTSIZE, FREESIZE, CHECKSIZE, FLDCRTTYPE, USEYN)
	SELECT CONCAT('VOL_', g.VOLUMEGRPID, '_', t.VOLUMETYPE), g.VOLUMEGRPID, t.VOLUMETYPE, '1', 'OPEN', 1,
	       CONCAT('/tmp/xclick/repository/volume/', LOWER(g.VOLUMEGRPID), '/', LOWER(t.VOLUMETYPE)),
	       107374182400, 107374182400, 1073741824, '/yyyy/MM/dd', 'Y'
	  FROM T_FILE_VOLUMEGRP g
	 CROSS JOIN (SELECT 'FILE' AS VOLUMETYPE UNION ALL SELECT 'CONTENT') t;

-- messages of the volume screens (kept if the sys part already has them)
INSERT IGNORE INTO T_SYS_MSG (MSGID, LOCALE, SYSTYPE, MSGTYPE, MSG) VALUES
	('SYS-000036', 'ko', 'SYS', 'MSG', '이미 사용 중인 ID입니다.'),
	('SYS-000036', 'en', 'SYS', 'MSG', 'This ID is already in use.'),
	('SYS-000090', 'ko', 'SYS', 'MSG', '볼륨이 있는 볼륨그룹은 삭제할 수 없습니다.'),
	('SYS-000090', 'en', 'SYS', 'MSG', 'A volume group that has volumes cannot be deleted.'),
	('SYS-000091', 'ko', 'SYS', 'MSG', '전체 크기는 사용 중인 크기보다 작을 수 없습니다.'),
	('SYS-000091', 'en', 'SYS', 'MSG', 'The total size cannot be less than the size in use.'),
	('SYS-000092', 'ko', 'SYS', 'MSG', '전체 크기는 체크 크기보다 작을 수 없습니다.'),
	('SYS-000092', 'en', 'SYS', 'MSG', 'The total size cannot be less than the check size.'),
	('SYS-000152', 'ko', 'SYS', 'MSG', '볼륨 경로의 폴더를 만들 수 없습니다.'),
	('SYS-000152', 'en', 'SYS', 'MSG', 'The folder of the volume path cannot be created.');
