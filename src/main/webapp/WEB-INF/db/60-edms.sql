-- EDMS (document management): folders, documents, files, security, history and their seed rows

-- folder names per locale (t_edms_folder, t_edms_category ...), same shape as T_SYS_RESOURCE
CREATE TABLE T_EDMS_RESOURCE LIKE T_SYS_RESOURCE;
DELIMITER //
CREATE FUNCTION FN_EDMSRES(p_tableid VARCHAR(50), p_refid VARCHAR(100), p_locale VARCHAR(10)) RETURNS VARCHAR(500)
	READS SQL DATA
BEGIN
	DECLARE v VARCHAR(500);
	SELECT NAME INTO v FROM T_EDMS_RESOURCE WHERE TABLEID = p_tableid AND REFID = p_refid
	 ORDER BY CASE WHEN LOCALE = p_locale THEN 0 WHEN LOCALE = 'ko' THEN 1 ELSE 2 END LIMIT 1;
	RETURN v;
END//
DELIMITER ;

-- folders: FOLDERTYPE COMPANY / DEPT / USER / CLASS / SHARE; TREEID = parent TREEID + '_' + 5-digit sort no
CREATE TABLE T_EDMS_FOLDER (
	FOLDERID    VARCHAR(50)  NOT NULL PRIMARY KEY,
	FOLDERTYPE  VARCHAR(20)  NOT NULL,
	OWNERID     VARCHAR(50),
	UPFOLDERID  VARCHAR(50),
	TREEID      VARCHAR(500),
	DOCCLASSID  VARCHAR(50)  DEFAULT '*',
	UPAUTHUSEYN CHAR(1)      DEFAULT 'Y',
	DEPTH       INT          DEFAULT 1,
	SORTNO      INT          DEFAULT 0,
	SHAREYN     CHAR(1)      DEFAULT 'N',
	USEYN       CHAR(1)      DEFAULT 'Y',
	KEY IX_EDMS_FOLDER_UP (UPFOLDERID),
	KEY IX_EDMS_FOLDER_TREE (TREEID(200))
);

-- security targets: AUTHUNION = TGTEXCTDIV + AUTHID (+ SUBINCLUDEYN for depts), as the user's auth list holds them
CREATE TABLE T_EDMS_SECURITY (
	SECURITYID    VARCHAR(50)  NOT NULL PRIMARY KEY,
	CATID         VARCHAR(50),
	AUTHID        VARCHAR(50),
	AUTHIDTYPE    VARCHAR(20),
	TGTEXCTDIV    CHAR(1)      DEFAULT 'T',
	COMPANYID     VARCHAR(50),
	FOLDERAUTHLVL VARCHAR(5),
	DOCAUTHLVL    VARCHAR(5),
	SUBINCLUDEYN  CHAR(1)      DEFAULT 'N',
	AUTHUNION     VARCHAR(120),
	FOLDERID      VARCHAR(50),
	DOCID         VARCHAR(50),
	SHAREAUTHYN   CHAR(1)      DEFAULT 'N',
	DOCLINKID     VARCHAR(50),
	KEY IX_EDMS_SEC_UNION (AUTHUNION)
);
CREATE TABLE T_EDMS_FOLDERSECURITY (
	FOLDERID   VARCHAR(50) NOT NULL,
	SECURITYID VARCHAR(50) NOT NULL,
	UPAUTHYN   CHAR(1)     DEFAULT 'N',
	PRIMARY KEY (FOLDERID, SECURITYID)
);
CREATE TABLE T_EDMS_DOCSECURITY (
	DOCLINKID  VARCHAR(50) NOT NULL,
	SECURITYID VARCHAR(50) NOT NULL,
	DOCID      VARCHAR(50),
	UPAUTHYN   CHAR(1)     DEFAULT 'N',
	PRIMARY KEY (DOCLINKID, SECURITYID)
);

CREATE TABLE T_EDMS_DOCCLASS (
	DOCCLASSID     VARCHAR(50) NOT NULL PRIMARY KEY,
	COMPANYID      VARCHAR(50),
	DOCSAVE        VARCHAR(20),
	DOCSAVEEDITYN  CHAR(1)     DEFAULT 'Y',
	PROCESSUSEYN   CHAR(1)     DEFAULT 'N',
	PROCESSALIAS   VARCHAR(100),
	ADDPROFUSEYN   CHAR(1)     DEFAULT 'N',
	UDFFORMID      VARCHAR(50),
	USEYN          CHAR(1)     DEFAULT 'Y',
	ETCPARAM1      VARCHAR(200),
	ETCPARAM2      VARCHAR(200),
	ETCPARAM3      VARCHAR(200),
	SORTNO         INT         DEFAULT 0
);
CREATE TABLE T_EDMS_DOCCLASSROLE (
	ROLEMAPPINGID VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCCLASSID    VARCHAR(50),
	ROLENAME      VARCHAR(100),
	AUTHIDTYPE    VARCHAR(20),
	AUTHID        VARCHAR(50),
	SORTNO        INT DEFAULT 0
);
CREATE TABLE T_EDMS_FOLDERDOCCLASS (
	FOLDERID   VARCHAR(50) NOT NULL,
	DOCCLASSID VARCHAR(50) NOT NULL,
	PRIMARY KEY (FOLDERID, DOCCLASSID)
);

CREATE TABLE T_EDMS_DOC (
	DOCID           VARCHAR(50)  NOT NULL PRIMARY KEY,
	DOCCLASSID      VARCHAR(50),
	DOCSAVE         VARCHAR(20),
	ENDDATE         DATETIME,
	USERID          VARCHAR(50),
	COMPANYID       VARCHAR(50),
	DEPTID          VARCHAR(50),
	POSITIONID      VARCHAR(50),
	FUNCTIONID      VARCHAR(50),
	ROLLID          VARCHAR(50),
	OFCLEVELID      VARCHAR(50),
	MAKEDATE        DATETIME,
	NOTIFYDATE      DATETIME,
	TITLE           VARCHAR(1000),
	STATUS          VARCHAR(20),
	DOCPROFFILEID   VARCHAR(50),
	CONVERSIONYN    CHAR(1)      DEFAULT 'N',
	IFYN            CHAR(1)      DEFAULT 'N',
	IFID            VARCHAR(200),
	UPAUTHUSEYN     CHAR(1)      DEFAULT 'Y',
	UDFFORMVERID    VARCHAR(50),
	REGFOLDERID     VARCHAR(50),
	DESCRIPTION     LONGTEXT,
	FILECNT         INT          DEFAULT 0,
	TOTFILESIZE     BIGINT       DEFAULT 0,
	COMMENTCNT      INT          DEFAULT 0,
	SHAREYN         CHAR(1)      DEFAULT 'N',
	OPENYN          CHAR(1)      DEFAULT 'Y',
	READCNT         INT          DEFAULT 0,
	LISTYN          CHAR(1)      DEFAULT 'Y',
	ROOTINSTID      VARCHAR(50),
	ETCPARAM1       VARCHAR(500),
	ETCPARAM2       VARCHAR(500),
	ETCPARAM3       VARCHAR(500),
	ETCPARAM4       VARCHAR(500),
	ETCPARAM5       VARCHAR(500),
	DOCNO           VARCHAR(100),
	CLOSEFOLDERTYPE VARCHAR(20),
	CHGUSERID       VARCHAR(50),
	CHGDATE         DATETIME,
	KEY IX_EDMS_DOC_USER (USERID),
	KEY IX_EDMS_DOC_FOLDER (REGFOLDERID)
);
-- a document sits in its registering folder and in linked (category) folders
CREATE TABLE T_EDMS_DOCLINK (
	DOCLINKID   VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID       VARCHAR(50) NOT NULL,
	FOLDERID    VARCHAR(50) NOT NULL,
	UPAUTHUSEYN CHAR(1)     DEFAULT 'Y',
	SHAREYN     CHAR(1)     DEFAULT 'N',
	KEY IX_EDMS_DOCLINK_DOC (DOCID),
	KEY IX_EDMS_DOCLINK_FLD (FOLDERID)
);
CREATE TABLE T_EDMS_DOCFILE (
	DOCFILEID       VARCHAR(50)  NOT NULL PRIMARY KEY,
	DOCID           VARCHAR(50)  NOT NULL,
	FILEID          VARCHAR(50),
	VERNO           DECIMAL(6,1) DEFAULT 1.0,
	REVUSERID       VARCHAR(50),
	REVDATE         DATETIME,
	STATUS          VARCHAR(20)  DEFAULT 'END',
	READCNT         INT          DEFAULT 0,
	REVOPINION      TEXT,
	FILENAME        VARCHAR(500),
	FILESIZE        BIGINT       DEFAULT 0,
	CHECKOUTDATE    DATETIME,
	CHECKOUTUSERID  VARCHAR(50),
	THUMBNAILFILEID VARCHAR(50),
	INTDOCTYPE      VARCHAR(20),
	SORTNO          INT          DEFAULT 0,
	KEY IX_EDMS_DOCFILE_DOC (DOCID)
);
CREATE TABLE T_EDMS_DOCFILEVER LIKE T_EDMS_DOCFILE;
-- versions: one row per attachment and version number
ALTER TABLE T_EDMS_DOCFILEVER DROP PRIMARY KEY, ADD PRIMARY KEY (DOCFILEID, VERNO);
CREATE TABLE T_EDMS_DOCFILEREADLIST (
	READLISTID VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID      VARCHAR(50),
	DOCFILEID  VARCHAR(50),
	DOCLINKID  VARCHAR(50),
	USERID     VARCHAR(50),
	COMPANYID  VARCHAR(50),
	DEPTID     VARCHAR(50),
	POSITIONID VARCHAR(50),
	FUNCTIONID VARCHAR(50),
	OFCLEVELID VARCHAR(50),
	ROLLID     VARCHAR(50),
	READTYPE   VARCHAR(20),
	READDATE   DATETIME,
	KEY IX_EDMS_DOCFILEREAD (DOCFILEID, USERID)
);
CREATE TABLE T_EDMS_DOCFILEUSERSTATUS (
	DOCFILEID VARCHAR(50) NOT NULL,
	USERID    VARCHAR(50) NOT NULL,
	DOCID     VARCHAR(50),
	READYN    CHAR(1) DEFAULT 'N',
	READDATE  DATETIME,
	PRIMARY KEY (DOCFILEID, USERID)
);
CREATE TABLE T_EDMS_DOCREADLIST (
	READLISTID VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID      VARCHAR(50),
	USERID     VARCHAR(50),
	COMPANYID  VARCHAR(50),
	DEPTID     VARCHAR(50),
	POSITIONID VARCHAR(50),
	FUNCTIONID VARCHAR(50),
	OFCLEVELID VARCHAR(50),
	ROLLID     VARCHAR(50),
	READDATE   DATETIME,
	KEY IX_EDMS_DOCREAD (DOCID, USERID)
);
CREATE TABLE T_EDMS_DOCUSERSTATUS (
	DOCID    VARCHAR(50) NOT NULL,
	USERID   VARCHAR(50) NOT NULL,
	READYN   CHAR(1) DEFAULT 'N',
	READDATE DATETIME,
	PRIMARY KEY (DOCID, USERID)
);
CREATE TABLE T_EDMS_DOCRCVLIST (
	RCVLISTID  VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID      VARCHAR(50) NOT NULL,
	AUTHID     VARCHAR(50) NOT NULL,
	AUTHIDTYPE VARCHAR(20),
	RCVDATE    DATETIME,
	KEY IX_EDMS_DOCRCV (AUTHID)
);
CREATE TABLE T_EDMS_DOCHISTORY (
	HISTORYID  VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID      VARCHAR(50),
	WORKID     VARCHAR(20),
	ETC        VARCHAR(2000),
	USERID     VARCHAR(50),
	COMPANYID  VARCHAR(50),
	DEPTID     VARCHAR(50),
	POSITIONID VARCHAR(50),
	FUNCTIONID VARCHAR(50),
	OFCLEVELID VARCHAR(50),
	ROLLID     VARCHAR(50),
	WORKDATE   DATETIME,
	KEY IX_EDMS_DOCHIS (DOCID)
);
CREATE TABLE T_EDMS_FOLDERHISTORY (
	HISTORYID  VARCHAR(50) NOT NULL PRIMARY KEY,
	FOLDERID   VARCHAR(50),
	WORKID     VARCHAR(20),
	ETC        VARCHAR(2000),
	USERID     VARCHAR(50),
	COMPANYID  VARCHAR(50),
	DEPTID     VARCHAR(50),
	POSITIONID VARCHAR(50),
	FUNCTIONID VARCHAR(50),
	OFCLEVELID VARCHAR(50),
	ROLLID     VARCHAR(50),
	WORKDATE   DATETIME,
	KEY IX_EDMS_FLDHIS (FOLDERID)
);
CREATE TABLE T_EDMS_DOCOWNERHISTORY (
	DOCID       VARCHAR(50) NOT NULL,
	SEQ         INT         NOT NULL,
	BEFUSERID   VARCHAR(50),
	OWNERID     VARCHAR(50),
	CHGUSERID   VARCHAR(50),
	CHGDATE     DATETIME,
	PRIMARY KEY (DOCID, SEQ)
);
CREATE TABLE T_EDMS_DOCCOMMENT (
	COMMENTID    VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID        VARCHAR(50),
	REFCOMMENTID VARCHAR(50),
	USERID       VARCHAR(50),
	CONTENTS     TEXT,
	COMMENTDATE  DATETIME,
	SORTNO       INT DEFAULT 0,
	KEY IX_EDMS_CMMNT (DOCID)
);
CREATE TABLE T_EDMS_DOCREQREAD (
	DOCREQID     VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID        VARCHAR(50),
	REQUSERID    VARCHAR(50),
	REQOPINION   TEXT,
	REQDATE      DATETIME,
	REQENDDATE   DATETIME,
	SIGNUSERID   VARCHAR(50),
	SIGNDATE     DATETIME,
	SIGNOPINION  TEXT,
	SIGNREADDATE DATETIME,
	STATUS       VARCHAR(20),
	SECURITYID   VARCHAR(50),
	DOCLINKID    VARCHAR(50)
);
CREATE TABLE T_EDMS_TAG (
	TAGID     VARCHAR(50)  NOT NULL PRIMARY KEY,
	TAGNAME   VARCHAR(200) NOT NULL,
	COMPANYID VARCHAR(50),
	REGDATE   DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE T_EDMS_DOCTAG (
	DOCID VARCHAR(50) NOT NULL,
	TAGID VARCHAR(50) NOT NULL,
	PRIMARY KEY (DOCID, TAGID)
);
CREATE TABLE T_EDMS_RELDOC (
	DOCID        VARCHAR(50) NOT NULL,
	RELDOCFILEID VARCHAR(50) NOT NULL,
	RELDOCID     VARCHAR(50),
	PRIMARY KEY (DOCID, RELDOCFILEID)
);
CREATE TABLE T_EDMS_FAVORITE (
	USERID    VARCHAR(50) NOT NULL,
	REFID     VARCHAR(50) NOT NULL,
	REFIDTYPE VARCHAR(20) NOT NULL,
	SORTNO    INT DEFAULT 0,
	DOCLINKID VARCHAR(50),
	ALARMYN   CHAR(1) DEFAULT 'N',
	ALARMTYPE VARCHAR(20),
	REGDATE   DATETIME DEFAULT CURRENT_TIMESTAMP,
	PRIMARY KEY (USERID, REFID, REFIDTYPE)
);
-- private box capacity in MB
CREATE TABLE T_EDMS_USERCAP (
	USERID VARCHAR(50) NOT NULL PRIMARY KEY,
	TOTCAP INT         DEFAULT 0,
	USECAP FLOAT       DEFAULT 0
);
CREATE TABLE T_EDMS_USERCONFIG (
	USERID        VARCHAR(50) NOT NULL PRIMARY KEY,
	TITLELIMITYN  CHAR(1) DEFAULT 'Y',
	PREVIEWUSEYN  CHAR(1) DEFAULT 'Y',
	DOCFILESHOWYN CHAR(1) DEFAULT 'N',
	FAVORITEALARMYN CHAR(1) DEFAULT 'N'
);
-- categories: roots of the CLASS folders (their folders hang under the category id); name in t_edms_resource (t_edms_category)
CREATE TABLE T_EDMS_CATEGORY (
	CATEGORYID VARCHAR(50) NOT NULL PRIMARY KEY,
	COMPANYID  VARCHAR(50),
	SORTNO     INT DEFAULT 0,
	USEYN      CHAR(1) DEFAULT 'Y',
	REGDATE    DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE T_EDMS_DOCPROCESSROLE (
	ROLEMAPPINGID VARCHAR(50) NOT NULL PRIMARY KEY,
	DOCID         VARCHAR(50),
	ROLENAME      VARCHAR(100),
	AUTHIDTYPE    VARCHAR(20),
	AUTHID        VARCHAR(50),
	SORTNO        INT DEFAULT 0
);
CREATE TABLE T_EDMS_DOCMERGEFILE (
	DOCID     VARCHAR(50) NOT NULL,
	FILEID    VARCHAR(50) NOT NULL,
	FILENAME  VARCHAR(500),
	SORTNO    INT DEFAULT 0,
	PRIMARY KEY (DOCID, FILEID)
);
CREATE TABLE T_EDMS_PROCESS (
	DOCID      VARCHAR(50) NOT NULL,
	ROOTINSTID VARCHAR(50),
	STATUS     VARCHAR(20),
	REGDATE    DATETIME
);
CREATE TABLE T_EDMS_SHAREFOLDER (
	FOLDERID VARCHAR(50) NOT NULL,
	USERID   VARCHAR(50) NOT NULL,
	PRIMARY KEY (FOLDERID, USERID)
);
CREATE TABLE T_EDMS_SHAREDOC (
	DOCID  VARCHAR(50) NOT NULL,
	USERID VARCHAR(50) NOT NULL,
	PRIMARY KEY (DOCID, USERID)
);

-- the approval engine's process instances and work items, as the EDMS approval lists (to-do, in progress, finished,
-- intro to-do) read them by the document's ROOTINSTID. The engine that fills them is not in this commit.
-- BPM_PROCINST.STATUS: Running / Completed / Stopped; BPM_WORKLIST.STATUS: NEW / CONFIRMED / DRAFT (to do), COMPLETED;
-- ENDPOINT: the user, department or role the work item is for
CREATE TABLE BPM_PROCINST (
	INSTID       VARCHAR(50) NOT NULL PRIMARY KEY,
	STATUS       VARCHAR(20),
	FINISHEDDATE DATETIME
);
CREATE TABLE BPM_WORKLIST (
	TASKID     VARCHAR(50) NOT NULL PRIMARY KEY,
	INSTID     VARCHAR(50),
	ROOTINSTID VARCHAR(50),
	ROLENAME   VARCHAR(100),
	ENDPOINT   VARCHAR(50),
	STATUS     VARCHAR(20),
	STARTDATE  DATETIME,
	ENDDATE    DATETIME,
	KEY IX_BPM_WORKLIST_ROOT (ROOTINSTID),
	KEY IX_BPM_WORKLIST_ENDPOINT (ENDPOINT)
);

-- the security a document link gets: from its own DOC rows (FOLDERAUTHYN 'N') and from its folder's rows (FOLDERAUTHYN 'Y')
CREATE VIEW V_EDMS_DOCSECURITY AS
	SELECT ds.DOCLINKID AS DOCLINKID, NULL AS FOLDERID, sec.AUTHUNION AS AUTHUNION,
	       sec.TGTEXCTDIV || sec.DOCAUTHLVL AS AUTHLVL, 'N' AS FOLDERAUTHYN
	  FROM T_EDMS_DOCSECURITY ds JOIN T_EDMS_SECURITY sec ON sec.SECURITYID = ds.SECURITYID
	UNION ALL
	SELECT NULL, fs.FOLDERID, sec.AUTHUNION, sec.TGTEXCTDIV || sec.DOCAUTHLVL, 'Y'
	  FROM T_EDMS_FOLDERSECURITY fs JOIN T_EDMS_SECURITY sec ON sec.SECURITYID = fs.SECURITYID;

-- document security through folders: one row per document link and security row (doc rows, and folder rows when the link inherits)
CREATE VIEW V_EDMS_DOCSECURITYWITHFOLDER AS
	SELECT lnk.DOCID AS DOCID, lnk.DOCLINKID AS DOCLINKID, fld.FOLDERID AS FOLDERID, fld.OWNERID AS OWNERID, fld.FOLDERTYPE AS FOLDERTYPE,
	       sec.AUTHUNION AS AUTHUNION, sec.TGTEXCTDIV || sec.DOCAUTHLVL AS AUTHLVL
	  FROM T_EDMS_DOCLINK lnk JOIN T_EDMS_FOLDER fld ON fld.FOLDERID = lnk.FOLDERID
	  JOIN T_EDMS_DOCSECURITY ds ON ds.DOCLINKID = lnk.DOCLINKID JOIN T_EDMS_SECURITY sec ON sec.SECURITYID = ds.SECURITYID
	UNION ALL
	SELECT lnk.DOCID, lnk.DOCLINKID, fld.FOLDERID, fld.OWNERID, fld.FOLDERTYPE, sec.AUTHUNION, sec.TGTEXCTDIV || sec.DOCAUTHLVL
	  FROM T_EDMS_DOCLINK lnk JOIN T_EDMS_FOLDER fld ON fld.FOLDERID = lnk.FOLDERID
	  JOIN T_EDMS_FOLDERSECURITY fs ON fs.FOLDERID = fld.FOLDERID JOIN T_EDMS_SECURITY sec ON sec.SECURITYID = fs.SECURITYID
	 WHERE lnk.UPAUTHUSEYN = 'Y';

-- ---------------------------------------------------------------------------------------------
-- seed rows
-- ---------------------------------------------------------------------------------------------
INSERT INTO T_SYS_GRPCD (GRPCD, SYSTYPE, USEYN) VALUES
	('EDMS_DOCSAVE', 'EDMS', 'Y'), ('EDMS_FOLDERTYPE', 'EDMS', 'Y'), ('EDMS_ROOT_TREE', 'EDMS', 'Y'),
	('EDMS_FOLDER_SECGRADE', 'EDMS', 'Y'), ('EDMS_DOC_SECGRADE', 'EDMS', 'Y'), ('EDMS_DOC_STATUS', 'EDMS', 'Y'),
	('EDMS_DOC_REQSTATUS', 'EDMS', 'Y'), ('EDMS_FLD_WORK', 'EDMS', 'Y'), ('EDMS_DOCFILE_STATUS', 'EDMS', 'Y'),
	('EDMS_DOC_WORK', 'EDMS', 'Y'), ('EDMS_INTRO_TERM', 'EDMS', 'Y'), ('EDMS_FILE_READGUBN', 'EDMS', 'Y'),
	('EDMS_VERSION_STATUS', 'EDMS', 'Y'), ('BBS_CMMNT_EMOTICON', 'BBS', 'Y');
INSERT INTO T_SYS_CD (CDSYSID, GRPCD, CD, USEYN, SORTNO) VALUES
	('EDMS_DOCSAVE1Y', 'EDMS_DOCSAVE', '1Y', 'Y', 1), ('EDMS_DOCSAVE3Y', 'EDMS_DOCSAVE', '3Y', 'Y', 2),
	('EDMS_DOCSAVE5Y', 'EDMS_DOCSAVE', '5Y', 'Y', 3), ('EDMS_DOCSAVE10Y', 'EDMS_DOCSAVE', '10Y', 'Y', 4),
	('EDMS_DOCSAVEZZ', 'EDMS_DOCSAVE', 'ZZ', 'Y', 5),
	('EDMS_FOLDERTYPECOMPANY', 'EDMS_FOLDERTYPE', 'COMPANY', 'Y', 1), ('EDMS_FOLDERTYPEDEPT', 'EDMS_FOLDERTYPE', 'DEPT', 'Y', 2),
	('EDMS_FOLDERTYPEUSER', 'EDMS_FOLDERTYPE', 'USER', 'Y', 3), ('EDMS_FOLDERTYPECLASS', 'EDMS_FOLDERTYPE', 'CLASS', 'Y', 4),
	('EDMS_FOLDERTYPESHARE', 'EDMS_FOLDERTYPE', 'SHARE', 'Y', 5),
	('EDMS_ROOT_TREECOMPANY', 'EDMS_ROOT_TREE', 'COMPANY', 'Y', 1), ('EDMS_ROOT_TREEDEPT', 'EDMS_ROOT_TREE', 'DEPT', 'Y', 2),
	('EDMS_ROOT_TREEUSER', 'EDMS_ROOT_TREE', 'USER', 'Y', 3),
	('EDMS_FOLDER_SECGRADEF1', 'EDMS_FOLDER_SECGRADE', 'F1', 'Y', 1), ('EDMS_FOLDER_SECGRADEF2', 'EDMS_FOLDER_SECGRADE', 'F2', 'Y', 2),
	('EDMS_FOLDER_SECGRADEF3', 'EDMS_FOLDER_SECGRADE', 'F3', 'Y', 3), ('EDMS_FOLDER_SECGRADEF4', 'EDMS_FOLDER_SECGRADE', 'F4', 'Y', 4),
	('EDMS_FOLDER_SECGRADEF9', 'EDMS_FOLDER_SECGRADE', 'F9', 'Y', 5),
	('EDMS_DOC_SECGRADED1', 'EDMS_DOC_SECGRADE', 'D1', 'Y', 1), ('EDMS_DOC_SECGRADED3', 'EDMS_DOC_SECGRADE', 'D3', 'Y', 2),
	('EDMS_DOC_SECGRADED4', 'EDMS_DOC_SECGRADE', 'D4', 'Y', 3), ('EDMS_DOC_SECGRADED9', 'EDMS_DOC_SECGRADE', 'D9', 'Y', 4),
	('EDMS_DOC_STATUSEND', 'EDMS_DOC_STATUS', 'END', 'Y', 1), ('EDMS_DOC_STATUSING', 'EDMS_DOC_STATUS', 'ING', 'Y', 2),
	('EDMS_DOC_STATUSREADY', 'EDMS_DOC_STATUS', 'READY', 'Y', 3), ('EDMS_DOC_STATUSCLOSE', 'EDMS_DOC_STATUS', 'CLOSE', 'Y', 4),
	('EDMS_DOC_STATUSDEL', 'EDMS_DOC_STATUS', 'DEL', 'Y', 5),
	('EDMS_DOC_REQSTATUSREQ', 'EDMS_DOC_REQSTATUS', 'REQ', 'Y', 1), ('EDMS_DOC_REQSTATUSSIGN', 'EDMS_DOC_REQSTATUS', 'SIGN', 'Y', 2),
	('EDMS_DOC_REQSTATUSCANCEL', 'EDMS_DOC_REQSTATUS', 'CANCEL', 'Y', 3),
	('EDMS_FLD_WORKADD', 'EDMS_FLD_WORK', 'ADD', 'Y', 1), ('EDMS_FLD_WORKNAMEEDIT', 'EDMS_FLD_WORK', 'NAMEEDIT', 'Y', 2),
	('EDMS_FLD_WORKBASICEDIT', 'EDMS_FLD_WORK', 'BASICEDIT', 'Y', 3), ('EDMS_FLD_WORKSECEDIT', 'EDMS_FLD_WORK', 'SECEDIT', 'Y', 4),
	('EDMS_FLD_WORKMOVE', 'EDMS_FLD_WORK', 'MOVE', 'Y', 5), ('EDMS_FLD_WORKMERGE', 'EDMS_FLD_WORK', 'MERGE', 'Y', 6),
	('EDMS_FLD_WORKSHARE', 'EDMS_FLD_WORK', 'SHARE', 'Y', 7), ('EDMS_FLD_WORKRESSHARE', 'EDMS_FLD_WORK', 'RESSHARE', 'Y', 8),
	('EDMS_DOCFILE_STATUSEND', 'EDMS_DOCFILE_STATUS', 'END', 'Y', 1), ('EDMS_DOCFILE_STATUSCHECKOUT', 'EDMS_DOCFILE_STATUS', 'CHECKOUT', 'Y', 2),
	('EDMS_DOCFILE_STATUSREADY', 'EDMS_DOCFILE_STATUS', 'READY', 'Y', 3),
	('EDMS_DOC_WORKADD', 'EDMS_DOC_WORK', 'ADD', 'Y', 1), ('EDMS_DOC_WORKMOVE', 'EDMS_DOC_WORK', 'MOVE', 'Y', 2),
	('EDMS_DOC_WORKCHGOWNER', 'EDMS_DOC_WORK', 'CHGOWNER', 'Y', 3), ('EDMS_DOC_WORKSECEDIT', 'EDMS_DOC_WORK', 'SECEDIT', 'Y', 4),
	('EDMS_DOC_WORKBASICEDIT', 'EDMS_DOC_WORK', 'BASICEDIT', 'Y', 5), ('EDMS_DOC_WORKSHARE', 'EDMS_DOC_WORK', 'SHARE', 'Y', 6),
	('EDMS_DOC_WORKCLOSE', 'EDMS_DOC_WORK', 'CLOSE', 'Y', 7), ('EDMS_DOC_WORKRESTORE', 'EDMS_DOC_WORK', 'RESTORE', 'Y', 8),
	('EDMS_INTRO_TERM1', 'EDMS_INTRO_TERM', '1', 'Y', 1), ('EDMS_INTRO_TERM3', 'EDMS_INTRO_TERM', '3', 'Y', 2),
	('EDMS_INTRO_TERM6', 'EDMS_INTRO_TERM', '6', 'Y', 3),
	('EDMS_FILE_READGUBNREAD', 'EDMS_FILE_READGUBN', 'READ', 'Y', 1), ('EDMS_FILE_READGUBNDOWN', 'EDMS_FILE_READGUBN', 'DOWN', 'Y', 2),
	('EDMS_VERSION_STATUSCURRENT', 'EDMS_VERSION_STATUS', 'CURRENT', 'Y', 1), ('EDMS_VERSION_STATUSPREV', 'EDMS_VERSION_STATUS', 'PREV', 'Y', 2),
	('BBS_CMMNT_EMOTICON01', 'BBS_CMMNT_EMOTICON', '01', 'Y', 1), ('BBS_CMMNT_EMOTICON02', 'BBS_CMMNT_EMOTICON', '02', 'Y', 2);
INSERT INTO T_CODE_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES
	('t_sys_grpcd', 'EDMS_DOCSAVE', 'ko', '보존연한'), ('t_sys_grpcd', 'EDMS_DOCSAVE', 'en', 'Retention'),
	('t_sys_grpcd', 'EDMS_FOLDERTYPE', 'ko', '폴더유형'), ('t_sys_grpcd', 'EDMS_FOLDERTYPE', 'en', 'Folder type'),
	('t_sys_grpcd', 'EDMS_DOC_STATUS', 'ko', '문서상태'), ('t_sys_grpcd', 'EDMS_DOC_STATUS', 'en', 'Document status'),
	('t_sys_cd', 'EDMS_DOCSAVE1Y', 'ko', '1년'), ('t_sys_cd', 'EDMS_DOCSAVE1Y', 'en', '1 year'),
	('t_sys_cd', 'EDMS_DOCSAVE3Y', 'ko', '3년'), ('t_sys_cd', 'EDMS_DOCSAVE3Y', 'en', '3 years'),
	('t_sys_cd', 'EDMS_DOCSAVE5Y', 'ko', '5년'), ('t_sys_cd', 'EDMS_DOCSAVE5Y', 'en', '5 years'),
	('t_sys_cd', 'EDMS_DOCSAVE10Y', 'ko', '10년'), ('t_sys_cd', 'EDMS_DOCSAVE10Y', 'en', '10 years'),
	('t_sys_cd', 'EDMS_DOCSAVEZZ', 'ko', '영구'), ('t_sys_cd', 'EDMS_DOCSAVEZZ', 'en', 'Permanent'),
	('t_sys_cd', 'EDMS_FOLDERTYPECOMPANY', 'ko', '회사문서함'), ('t_sys_cd', 'EDMS_FOLDERTYPECOMPANY', 'en', 'Company'),
	('t_sys_cd', 'EDMS_FOLDERTYPEDEPT', 'ko', '부서문서함'), ('t_sys_cd', 'EDMS_FOLDERTYPEDEPT', 'en', 'Department'),
	('t_sys_cd', 'EDMS_FOLDERTYPEUSER', 'ko', '개인문서함'), ('t_sys_cd', 'EDMS_FOLDERTYPEUSER', 'en', 'Private'),
	('t_sys_cd', 'EDMS_FOLDERTYPECLASS', 'ko', '분류문서함'), ('t_sys_cd', 'EDMS_FOLDERTYPECLASS', 'en', 'Category'),
	('t_sys_cd', 'EDMS_FOLDERTYPESHARE', 'ko', '공유문서함'), ('t_sys_cd', 'EDMS_FOLDERTYPESHARE', 'en', 'Shared'),
	('t_sys_cd', 'EDMS_ROOT_TREECOMPANY', 'ko', '회사문서함'), ('t_sys_cd', 'EDMS_ROOT_TREECOMPANY', 'en', 'Company'),
	('t_sys_cd', 'EDMS_ROOT_TREEDEPT', 'ko', '부서문서함'), ('t_sys_cd', 'EDMS_ROOT_TREEDEPT', 'en', 'Department'),
	('t_sys_cd', 'EDMS_ROOT_TREEUSER', 'ko', '개인문서함'), ('t_sys_cd', 'EDMS_ROOT_TREEUSER', 'en', 'Private'),
	('t_sys_cd', 'EDMS_FOLDER_SECGRADEF1', 'ko', '조회생략'), ('t_sys_cd', 'EDMS_FOLDER_SECGRADEF1', 'en', 'Pass through'),
	('t_sys_cd', 'EDMS_FOLDER_SECGRADEF2', 'ko', '목록'), ('t_sys_cd', 'EDMS_FOLDER_SECGRADEF2', 'en', 'List'),
	('t_sys_cd', 'EDMS_FOLDER_SECGRADEF3', 'ko', '등록'), ('t_sys_cd', 'EDMS_FOLDER_SECGRADEF3', 'en', 'Register'),
	('t_sys_cd', 'EDMS_FOLDER_SECGRADEF4', 'ko', '수정/삭제'), ('t_sys_cd', 'EDMS_FOLDER_SECGRADEF4', 'en', 'Edit/delete'),
	('t_sys_cd', 'EDMS_FOLDER_SECGRADEF9', 'ko', '관리자'), ('t_sys_cd', 'EDMS_FOLDER_SECGRADEF9', 'en', 'Manager'),
	('t_sys_cd', 'EDMS_DOC_SECGRADED1', 'ko', '목록'), ('t_sys_cd', 'EDMS_DOC_SECGRADED1', 'en', 'List'),
	('t_sys_cd', 'EDMS_DOC_SECGRADED3', 'ko', '조회/수정'), ('t_sys_cd', 'EDMS_DOC_SECGRADED3', 'en', 'Read/edit'),
	('t_sys_cd', 'EDMS_DOC_SECGRADED4', 'ko', '삭제'), ('t_sys_cd', 'EDMS_DOC_SECGRADED4', 'en', 'Delete'),
	('t_sys_cd', 'EDMS_DOC_SECGRADED9', 'ko', '모든권한'), ('t_sys_cd', 'EDMS_DOC_SECGRADED9', 'en', 'Full'),
	('t_sys_cd', 'EDMS_DOC_STATUSEND', 'ko', '등록'), ('t_sys_cd', 'EDMS_DOC_STATUSEND', 'en', 'Registered'),
	('t_sys_cd', 'EDMS_DOC_STATUSING', 'ko', '결재중'), ('t_sys_cd', 'EDMS_DOC_STATUSING', 'en', 'In approval'),
	('t_sys_cd', 'EDMS_DOC_STATUSREADY', 'ko', '임시저장'), ('t_sys_cd', 'EDMS_DOC_STATUSREADY', 'en', 'Draft'),
	('t_sys_cd', 'EDMS_DOC_STATUSCLOSE', 'ko', '폐기'), ('t_sys_cd', 'EDMS_DOC_STATUSCLOSE', 'en', 'Closed'),
	('t_sys_cd', 'EDMS_DOC_STATUSDEL', 'ko', '삭제'), ('t_sys_cd', 'EDMS_DOC_STATUSDEL', 'en', 'Deleted'),
	('t_sys_cd', 'EDMS_DOC_REQSTATUSREQ', 'ko', '신청'), ('t_sys_cd', 'EDMS_DOC_REQSTATUSREQ', 'en', 'Requested'),
	('t_sys_cd', 'EDMS_DOC_REQSTATUSSIGN', 'ko', '승인'), ('t_sys_cd', 'EDMS_DOC_REQSTATUSSIGN', 'en', 'Approved'),
	('t_sys_cd', 'EDMS_DOC_REQSTATUSCANCEL', 'ko', '반려'), ('t_sys_cd', 'EDMS_DOC_REQSTATUSCANCEL', 'en', 'Rejected'),
	('t_sys_cd', 'EDMS_FLD_WORKADD', 'ko', '등록'), ('t_sys_cd', 'EDMS_FLD_WORKADD', 'en', 'Added'),
	('t_sys_cd', 'EDMS_FLD_WORKNAMEEDIT', 'ko', '이름변경'), ('t_sys_cd', 'EDMS_FLD_WORKNAMEEDIT', 'en', 'Renamed'),
	('t_sys_cd', 'EDMS_FLD_WORKBASICEDIT', 'ko', '기본정보수정'), ('t_sys_cd', 'EDMS_FLD_WORKBASICEDIT', 'en', 'Edited'),
	('t_sys_cd', 'EDMS_FLD_WORKSECEDIT', 'ko', '보안수정'), ('t_sys_cd', 'EDMS_FLD_WORKSECEDIT', 'en', 'Security edited'),
	('t_sys_cd', 'EDMS_FLD_WORKMOVE', 'ko', '이동'), ('t_sys_cd', 'EDMS_FLD_WORKMOVE', 'en', 'Moved'),
	('t_sys_cd', 'EDMS_FLD_WORKMERGE', 'ko', '병합'), ('t_sys_cd', 'EDMS_FLD_WORKMERGE', 'en', 'Merged'),
	('t_sys_cd', 'EDMS_FLD_WORKSHARE', 'ko', '공유'), ('t_sys_cd', 'EDMS_FLD_WORKSHARE', 'en', 'Shared'),
	('t_sys_cd', 'EDMS_FLD_WORKRESSHARE', 'ko', '공유해제'), ('t_sys_cd', 'EDMS_FLD_WORKRESSHARE', 'en', 'Unshared'),
	('t_sys_cd', 'EDMS_DOCFILE_STATUSEND', 'ko', '등록'), ('t_sys_cd', 'EDMS_DOCFILE_STATUSEND', 'en', 'Checked in'),
	('t_sys_cd', 'EDMS_DOCFILE_STATUSCHECKOUT', 'ko', '체크아웃'), ('t_sys_cd', 'EDMS_DOCFILE_STATUSCHECKOUT', 'en', 'Checked out'),
	('t_sys_cd', 'EDMS_DOCFILE_STATUSREADY', 'ko', '대기'), ('t_sys_cd', 'EDMS_DOCFILE_STATUSREADY', 'en', 'Ready'),
	('t_sys_cd', 'EDMS_DOC_WORKADD', 'ko', '등록'), ('t_sys_cd', 'EDMS_DOC_WORKADD', 'en', 'Added'),
	('t_sys_cd', 'EDMS_DOC_WORKMOVE', 'ko', '이동'), ('t_sys_cd', 'EDMS_DOC_WORKMOVE', 'en', 'Moved'),
	('t_sys_cd', 'EDMS_DOC_WORKCHGOWNER', 'ko', '소유자변경'), ('t_sys_cd', 'EDMS_DOC_WORKCHGOWNER', 'en', 'Owner changed'),
	('t_sys_cd', 'EDMS_DOC_WORKSECEDIT', 'ko', '보안수정'), ('t_sys_cd', 'EDMS_DOC_WORKSECEDIT', 'en', 'Security edited'),
	('t_sys_cd', 'EDMS_DOC_WORKBASICEDIT', 'ko', '기본정보수정'), ('t_sys_cd', 'EDMS_DOC_WORKBASICEDIT', 'en', 'Edited'),
	('t_sys_cd', 'EDMS_DOC_WORKSHARE', 'ko', '공유'), ('t_sys_cd', 'EDMS_DOC_WORKSHARE', 'en', 'Shared'),
	('t_sys_cd', 'EDMS_DOC_WORKCLOSE', 'ko', '폐기'), ('t_sys_cd', 'EDMS_DOC_WORKCLOSE', 'en', 'Closed'),
	('t_sys_cd', 'EDMS_DOC_WORKRESTORE', 'ko', '복원'), ('t_sys_cd', 'EDMS_DOC_WORKRESTORE', 'en', 'Restored'),
	('t_sys_cd', 'EDMS_INTRO_TERM1', 'ko', '1개월'), ('t_sys_cd', 'EDMS_INTRO_TERM1', 'en', '1 month'),
	('t_sys_cd', 'EDMS_INTRO_TERM3', 'ko', '3개월'), ('t_sys_cd', 'EDMS_INTRO_TERM3', 'en', '3 months'),
	('t_sys_cd', 'EDMS_INTRO_TERM6', 'ko', '6개월'), ('t_sys_cd', 'EDMS_INTRO_TERM6', 'en', '6 months'),
	('t_sys_cd', 'EDMS_FILE_READGUBNREAD', 'ko', '조회'), ('t_sys_cd', 'EDMS_FILE_READGUBNREAD', 'en', 'Read'),
	('t_sys_cd', 'EDMS_FILE_READGUBNDOWN', 'ko', '다운로드'), ('t_sys_cd', 'EDMS_FILE_READGUBNDOWN', 'en', 'Download'),
	('t_sys_cd', 'EDMS_VERSION_STATUSCURRENT', 'ko', '현재버전'), ('t_sys_cd', 'EDMS_VERSION_STATUSCURRENT', 'en', 'Current'),
	('t_sys_cd', 'EDMS_VERSION_STATUSPREV', 'ko', '이전버전'), ('t_sys_cd', 'EDMS_VERSION_STATUSPREV', 'en', 'Previous'),
	('t_sys_cd', 'BBS_CMMNT_EMOTICON01', 'ko', '좋아요'), ('t_sys_cd', 'BBS_CMMNT_EMOTICON01', 'en', 'Like'),
	('t_sys_cd', 'BBS_CMMNT_EMOTICON02', 'ko', '감사'), ('t_sys_cd', 'BBS_CMMNT_EMOTICON02', 'en', 'Thanks');

INSERT INTO T_SYS_MSG (MSGID, LOCALE, SYSTYPE, MSGTYPE, MSG) VALUES
	('EDMS-000040', 'ko', 'EDMS', 'MSG', '전체'), ('EDMS-000040', 'en', 'EDMS', 'MSG', 'All'),
	('EDMS-000049', 'ko', 'EDMS', 'MSG', '폴더'), ('EDMS-000049', 'en', 'EDMS', 'MSG', 'Folder'),
	('EDMS-000132', 'ko', 'EDMS', 'MSG', '폴더에 문서가 있어 삭제할 수 없습니다.'), ('EDMS-000132', 'en', 'EDMS', 'MSG', 'The folder holds documents and cannot be deleted.'),
	('EDMS-000210', 'ko', 'EDMS', 'MSG', '새 폴더'), ('EDMS-000210', 'en', 'EDMS', 'MSG', 'New folder'),
	('EDMS-000230', 'ko', 'EDMS', 'MSG', '검색'), ('EDMS-000230', 'en', 'EDMS', 'MSG', 'Search'),
	('EDMS-000260', 'ko', 'EDMS', 'MSG', '문서를 조회할 권한이 없습니다.'), ('EDMS-000260', 'en', 'EDMS', 'MSG', 'You have no right to read this document.'),
	('EDMS-000318', 'ko', 'EDMS', 'MSG', '개인문서함'), ('EDMS-000318', 'en', 'EDMS', 'MSG', 'Private box'),
	('EDMS-000346', 'ko', 'EDMS', 'MSG', '개인문서함 용량이 부족하여 저장할 수 없습니다.'), ('EDMS-000346', 'en', 'EDMS', 'MSG', 'Not enough space in your private box.'),
	('EDMS-000347', 'ko', 'EDMS', 'MSG', '개인문서함 여유공간이 없습니다.'), ('EDMS-000347', 'en', 'EDMS', 'MSG', 'No free space in your private box.'),
	('EDMS-000352', 'ko', 'EDMS', 'MSG', '폐기'), ('EDMS-000352', 'en', 'EDMS', 'MSG', 'closed'),
	('EDMS-000353', 'ko', 'EDMS', 'MSG', '복원'), ('EDMS-000353', 'en', 'EDMS', 'MSG', 'restored'),
	('EDMS-000360', 'ko', 'EDMS', 'MSG', '체크아웃된 파일입니다.'), ('EDMS-000360', 'en', 'EDMS', 'MSG', 'The file is checked out.'),
	('EDMS-000361', 'ko', 'EDMS', 'MSG', '체크아웃된 파일입니다.'), ('EDMS-000361', 'en', 'EDMS', 'MSG', 'The file is checked out.'),
	('EDMS-000362', 'ko', 'EDMS', 'MSG', '파일을 수정할 권한이 없습니다.'), ('EDMS-000362', 'en', 'EDMS', 'MSG', 'You have no right to change the file.'),
	('EDMS-000363', 'ko', 'EDMS', 'MSG', '파일을 수정할 권한이 없습니다.'), ('EDMS-000363', 'en', 'EDMS', 'MSG', 'You have no right to change the file.'),
	('EDMS-000372', 'ko', 'EDMS', 'MSG', '(으)로 이동'), ('EDMS-000372', 'en', 'EDMS', 'MSG', 'moved'),
	('EDMS-000373', 'ko', 'EDMS', 'MSG', '(으)로 병합'), ('EDMS-000373', 'en', 'EDMS', 'MSG', 'merged'),
	('EDMS-000301', 'ko', 'EDMS', 'MSG', '[$1] 보존기간 만료 문서 폐기: $2 (폴더 $3, 작성자 $4, 등록 $5, 보존 $6, 만료 $7)'), ('EDMS-000301', 'en', 'EDMS', 'MSG', '[$1] closed past retention: $2 (folder $3, author $4, registered $5, retention $6, ends $7)'),
	('EDMS-000367', 'ko', 'EDMS', 'MSG', '[$1] 열람 기간 종료: $2 (신청자 $3, 신청 $4)'), ('EDMS-000367', 'en', 'EDMS', 'MSG', '[$1] read permission ended: $2 (requested by $3 on $4)'),
	('EDMS-000052', 'ko', 'EDMS', 'MSG', '[$1] 삭제 문서 정리: $4 (삭제자 $2, 삭제 $3, 폴더 $5, 작성자 $6, 등록 $7, 만료 $8)'), ('EDMS-000052', 'en', 'EDMS', 'MSG', '[$1] deleted document purged: $4 (by $2 on $3, folder $5, author $6, registered $7, ends $8)');

-- document class every company folder uses by default
INSERT INTO T_EDMS_DOCCLASS (DOCCLASSID, COMPANYID, DOCSAVE, DOCSAVEEDITYN, PROCESSUSEYN, ADDPROFUSEYN, USEYN, SORTNO) VALUES
	('DCCOM1', 'COM1', '5Y', 'Y', 'N', 'N', 'Y', 1);
-- root folders: the company's folder (under COMPANY), the department's folder (under the dept id), the admin's private folder (under the user id)
INSERT INTO T_EDMS_FOLDER (FOLDERID, FOLDERTYPE, OWNERID, UPFOLDERID, TREEID, DOCCLASSID, UPAUTHUSEYN, DEPTH, SORTNO, SHAREYN, USEYN) VALUES
	('FDCOM1', 'COMPANY', 'COM1', 'COMPANY', 'COMPANY_00001', '*', 'N', 2, 1, 'N', 'Y'),
	('FDDEPT1', 'DEPT', 'DEPT1', 'DEPT1', 'DEPT1_00001', '*', 'N', 2, 1, 'N', 'Y'),
	('FDUSER1', 'USER', 'AL00000000000000000001', 'AL00000000000000000001', 'AL00000000000000000001_00001', '*', 'N', 2, 1, 'N', 'Y');
INSERT INTO T_EDMS_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES
	('t_edms_folder', 'FDCOM1', 'ko', '전사문서'), ('t_edms_folder', 'FDCOM1', 'en', 'Company documents'),
	('t_edms_folder', 'FDDEPT1', 'ko', '부서문서'), ('t_edms_folder', 'FDDEPT1', 'en', 'Department documents'),
	('t_edms_folder', 'FDUSER1', 'ko', '내 문서'), ('t_edms_folder', 'FDUSER1', 'en', 'My documents'),
	('t_edms_docclass', 'DCCOM1', 'ko', '일반문서'), ('t_edms_docclass', 'DCCOM1', 'en', 'General');
-- everyone of the company may list and register in the company folder and read its documents; the department may do so in its folder
INSERT INTO T_EDMS_SECURITY (SECURITYID, CATID, AUTHID, AUTHIDTYPE, TGTEXCTDIV, COMPANYID, FOLDERAUTHLVL, DOCAUTHLVL, SUBINCLUDEYN, AUTHUNION, FOLDERID, SHAREAUTHYN) VALUES
	('SECCOM1', 'FOLDER', '*', 'ALL', 'T', 'COM1', 'F3', 'D3', 'Y', '*', 'FDCOM1', 'N'),
	('SECDEPT1', 'FOLDER', 'DEPT1', 'DEPT', 'T', 'COM1', 'F3', 'D3', 'Y', 'TDEPT1Y', 'FDDEPT1', 'N');
INSERT INTO T_EDMS_FOLDERSECURITY (FOLDERID, SECURITYID, UPAUTHYN) VALUES ('FDCOM1', 'SECCOM1', 'N'), ('FDDEPT1', 'SECDEPT1', 'N');
INSERT INTO T_EDMS_USERCAP (USERID, TOTCAP, USECAP) SELECT USERID, 1024, 0 FROM T_ACL_USER;
INSERT INTO T_EDMS_USERCONFIG (USERID, TITLELIMITYN, PREVIEWUSEYN, DOCFILESHOWYN) SELECT USERID, 'Y', 'Y', 'N' FROM T_ACL_USER;

-- search targets of the EDMS lists (AUTOYN Y: SEARCHDBCOLUMNNM is the column searched)
INSERT INTO T_SYS_SRCHTARGET (SEARCHTGTID, SEARCHTGTCODE, SEARCHDBCOLUMNNM, DEFAULTYN, AUTOYN, USEYN, SORTNO, ITEMTITLEMSGID) VALUES
	('EDMS_CLOSELIST_TITLE', 'EDMS_CLOSELIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_CLOSELIST_DESC', 'EDMS_CLOSELIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_COMLIST_TITLE', 'EDMS_COMLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_COMLIST_DESC', 'EDMS_COMLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_DEPTLIST_TITLE', 'EDMS_DEPTLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_DEPTLIST_DESC', 'EDMS_DEPTLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_ENDLIST_TITLE', 'EDMS_ENDLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_ENDLIST_DESC', 'EDMS_ENDLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_FOLDERLIST_TITLE', 'EDMS_FOLDERLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_FOLDERLIST_DESC', 'EDMS_FOLDERLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_GENLIST_TITLE', 'EDMS_GENLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_GENLIST_DESC', 'EDMS_GENLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_INGLIST_TITLE', 'EDMS_INGLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_INGLIST_DESC', 'EDMS_INGLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYCHECKOUTLIST_TITLE', 'EDMS_MYCHECKOUTLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYCHECKOUTLIST_DESC', 'EDMS_MYCHECKOUTLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYGENLIST_TITLE', 'EDMS_MYGENLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYGENLIST_DESC', 'EDMS_MYGENLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYRCVLIST_TITLE', 'EDMS_MYRCVLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYRCVLIST_DESC', 'EDMS_MYRCVLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYREQLIST_TITLE', 'EDMS_MYREQLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYREQLIST_DESC', 'EDMS_MYREQLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYREQSIGNLIST_TITLE', 'EDMS_MYREQSIGNLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYREQSIGNLIST_DESC', 'EDMS_MYREQSIGNLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYTEMPLIST_TITLE', 'EDMS_MYTEMPLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYTEMPLIST_DESC', 'EDMS_MYTEMPLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_MYTRASHLIST_TITLE', 'EDMS_MYTRASHLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_MYTRASHLIST_DESC', 'EDMS_MYTRASHLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_RELDOCLIST_TITLE', 'EDMS_RELDOCLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_RELDOCLIST_DESC', 'EDMS_RELDOCLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_SEARCHLIST_TITLE', 'EDMS_SEARCHLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_SEARCHLIST_DESC', 'EDMS_SEARCHLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_TAGLIST_TITLE', 'EDMS_TAGLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_TAGLIST_DESC', 'EDMS_TAGLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_TODOLIST_TITLE', 'EDMS_TODOLIST', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_TODOLIST_DESC', 'EDMS_TODOLIST', 'upper(description)', 'N', 'Y', 'Y', 2, 'EDMS-000501'),
	('EDMS_FILES_TITLE', 'EDMS_FILES', 'upper(title)', 'Y', 'Y', 'Y', 1, 'EDMS-000500'),
	('EDMS_USERBOXCAP_LOGINID', 'EDMS_USERBOXCAP', 'upper(usr.LOGINID)', 'Y', 'Y', 'Y', 1, 'EDMS-000502');
INSERT INTO T_SYS_MSG (MSGID, LOCALE, SYSTYPE, MSGTYPE, MSG) VALUES
	('EDMS-000500', 'ko', 'EDMS', 'MSG', '제목'), ('EDMS-000500', 'en', 'EDMS', 'MSG', 'Title'),
	('EDMS-000501', 'ko', 'EDMS', 'MSG', '설명'), ('EDMS-000501', 'en', 'EDMS', 'MSG', 'Description'),
	('EDMS-000502', 'ko', 'EDMS', 'MSG', '로그인 ID'), ('EDMS-000502', 'en', 'EDMS', 'MSG', 'Login id'),
	-- title prefix of the favourite-folder alert mail (EDMSFavoriteAlarmWorker)
	('EDMS-000256', 'ko', 'EDMS', 'MSG', '[즐겨찾기 폴더 알림]'), ('EDMS-000256', 'en', 'EDMS', 'MSG', '[Favourite folder alert]');

-- departments and their DEPT folders as one tree (the department tree of the document boxes): ID is the dept or folder id,
-- UPTREEID the parent's ID ('*' for a top department)
CREATE VIEW V_EDMS_DEPTFOLDER AS
	SELECT d.DEPTID AS ID, d.DEPTID AS DEPTID, IFNULL(up.DEPTID, '*') AS UPTREEID, 'Y' AS DEPTYN, d.COMPANYID AS COMPANYID,
	       'DEPT' AS FOLDERTYPE, d.DEPTID AS OWNERID, d.USEYN AS USEYN, d.USEYN AS DEPTUSEYN, d.SORTNO AS SORTNO, d.DEPTH AS DEPTH
	  FROM T_ACL_DEPT d LEFT JOIN T_ACL_DEPT up ON up.TREEID = d.UPTREEID
	UNION ALL
	SELECT f.FOLDERID, f.OWNERID, f.UPFOLDERID, 'N', d.COMPANYID, f.FOLDERTYPE, f.OWNERID, f.USEYN, IFNULL(d.USEYN, 'N'), f.SORTNO, f.DEPTH
	  FROM T_EDMS_FOLDER f LEFT JOIN T_ACL_DEPT d ON d.DEPTID = f.OWNERID
	 WHERE f.FOLDERTYPE = 'DEPT';
