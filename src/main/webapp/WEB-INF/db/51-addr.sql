-- addr: address cards (current version in T_ADDR, older versions as XML files through XFileAgent, T_ADDR_HISTORY),
-- extra items, personal folders (root FOLDERID = user id, TREEID 'USER') and shared folders per company
-- (root FOLDERID = company id, TREEID 'SHARE'; names in T_SYS_RESOURCE t_addr_sharefolder), favourites, tabs, list settings.

CREATE TABLE T_ADDR (
	ADDRID          VARCHAR(50)  NOT NULL PRIMARY KEY,
	VERNO           INT NOT NULL DEFAULT 1,
	NAME            VARCHAR(300) NOT NULL DEFAULT '',
	PHOTOFILEID     VARCHAR(100),
	EMAIL           VARCHAR(300),
	EMAIL2          VARCHAR(300),
	CELLPHONENO     VARCHAR(50),
	TELNO           VARCHAR(50),
	COMPANYNAME     VARCHAR(300),
	DEPTNAME        VARCHAR(300),
	POSITIONNAME    VARCHAR(200),
	FUNCTIONNAME    VARCHAR(200),
	COMPHONENO      VARCHAR(50),
	COMFAXNO        VARCHAR(50),
	COMZIPCODE      VARCHAR(20),
	COMADDR1        VARCHAR(500),
	COMADDR2        VARCHAR(500),
	HOMEZIPCODE     VARCHAR(20),
	HOMEADDR1       VARCHAR(500),
	HOMEADDR2       VARCHAR(500),
	HOMEPHONENO     VARCHAR(50),
	HOMEPAGE        VARCHAR(500),
	HOLIDATE        VARCHAR(8),
	SOLTYPE         CHAR(1) NOT NULL DEFAULT 'S',
	HOLIDESCRIPTION VARCHAR(500),
	CALENDARSYNCYN  CHAR(1) NOT NULL DEFAULT 'N',
	MEMO            TEXT,
	SHAREYN         CHAR(1) NOT NULL DEFAULT 'N',
	REGUSERID       VARCHAR(50),
	REGDATE         DATETIME,
	CHGUSERID       VARCHAR(50),
	CHGDATE         DATETIME,
	INDEX IX_ADDR_NAME (NAME),
	INDEX IX_ADDR_EMAIL (EMAIL)
);

-- items of code group ADDR_ITEM_TYPE
CREATE TABLE T_ADDR_ETCINFO (
	ADDRID       VARCHAR(50) NOT NULL,
	ADDRITEMTYPE VARCHAR(50) NOT NULL,
	ITEMVAL      VARCHAR(1000),
	PRIMARY KEY (ADDRID, ADDRITEMTYPE)
);

CREATE TABLE T_ADDR_HISTORY (
	ADDRID     VARCHAR(50) NOT NULL,
	VERNO      INT NOT NULL,
	CHGCOMMENT VARCHAR(1000),
	VERFILEID  VARCHAR(100),
	REGUSERID  VARCHAR(50),
	REGDATE    DATETIME,
	PRIMARY KEY (ADDRID, VERNO)
);

CREATE TABLE T_ADDR_FAVORITE (
	USERID  VARCHAR(50) NOT NULL,
	ADDRID  VARCHAR(50) NOT NULL,
	REGDATE DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	PRIMARY KEY (USERID, ADDRID)
);

CREATE TABLE T_ADDR_USERFOLDER (
	FOLDERID   VARCHAR(50)  NOT NULL PRIMARY KEY,
	USERID     VARCHAR(50)  NOT NULL,
	FOLDERNAME VARCHAR(300) NOT NULL DEFAULT '',
	TREEID     VARCHAR(500) NOT NULL,
	UPTREEID   VARCHAR(500) NOT NULL,
	DEPTH      INT NOT NULL DEFAULT 0,
	SORTNO     INT NOT NULL DEFAULT 0,
	USEYN      CHAR(1) NOT NULL DEFAULT 'Y',
	INDEX IX_ADDR_USERFOLDER_USER (USERID, TREEID)
);

-- cards filed in personal folders
CREATE TABLE T_ADDR_USER (
	FOLDERID VARCHAR(50) NOT NULL,
	ADDRID   VARCHAR(50) NOT NULL,
	VERNO    INT NOT NULL DEFAULT 1,
	PRIMARY KEY (FOLDERID, ADDRID),
	INDEX IX_ADDR_USER_ADDR (ADDRID)
);

CREATE TABLE T_ADDR_SHAREFOLDER (
	FOLDERID  VARCHAR(50)  NOT NULL PRIMARY KEY,
	COMPANYID VARCHAR(50)  NOT NULL,
	TREEID    VARCHAR(500) NOT NULL,
	UPTREEID  VARCHAR(500) NOT NULL,
	DEPTH     INT NOT NULL DEFAULT 0,
	SORTNO    INT NOT NULL DEFAULT 0,
	USEYN     CHAR(1) NOT NULL DEFAULT 'Y',
	INDEX IX_ADDR_SHAREFOLDER_COM (COMPANYID, TREEID)
);

-- cards filed in shared folders
CREATE TABLE T_ADDR_SHARE (
	FOLDERID VARCHAR(50) NOT NULL,
	ADDRID   VARCHAR(50) NOT NULL,
	PRIMARY KEY (FOLDERID, ADDRID),
	INDEX IX_ADDR_SHARE_ADDR (ADDRID)
);

-- list tabs per company: CONDITIONSQL is a condition on the list's columns entered by the administrator
CREATE TABLE T_ADDR_TAB (
	TABID        VARCHAR(50)  NOT NULL PRIMARY KEY,
	COMPANYID    VARCHAR(50)  NOT NULL,
	TABNAME      VARCHAR(300) NOT NULL DEFAULT '',
	CONDITIONSQL VARCHAR(2000),
	DESCRIPTION  VARCHAR(1000),
	SORTNO       INT NOT NULL DEFAULT 0,
	USEYN        CHAR(1) NOT NULL DEFAULT 'Y',
	INDEX IX_ADDR_TAB_COM (COMPANYID)
);

-- list columns / sort of a user or a company (JSON arrays)
CREATE TABLE T_ADDR_USERCONFIG (
	USERID       VARCHAR(50) NOT NULL,
	LISTTYPE     VARCHAR(50) NOT NULL DEFAULT 'ADDR_LIST',
	DISPINFOLIST VARCHAR(4000),
	SORTINFOLIST VARCHAR(4000),
	PRIMARY KEY (USERID, LISTTYPE)
);
CREATE TABLE T_ADDR_COMCONFIG (
	COMPANYID    VARCHAR(50) NOT NULL,
	LISTTYPE     VARCHAR(50) NOT NULL DEFAULT 'ADDR_LIST',
	DISPINFOLIST VARCHAR(4000),
	SORTINFOLIST VARCHAR(4000),
	PRIMARY KEY (COMPANYID, LISTTYPE)
);

-- the seed admin's personal root folder and COM1's shared root (what AddrService.addAddrUserFolder / addShareFolderRoot make)
INSERT INTO T_ADDR_USERFOLDER (FOLDERID, USERID, FOLDERNAME, TREEID, UPTREEID, DEPTH, SORTNO, USEYN) VALUES
	('AL00000000000000000001', 'AL00000000000000000001', '개인 주소록', 'USER', '*', 0, 0, 'Y');
INSERT INTO T_ADDR_SHAREFOLDER (FOLDERID, COMPANYID, TREEID, UPTREEID, DEPTH, SORTNO, USEYN) VALUES ('COM1', 'COM1', 'SHARE', '*', 0, 0, 'Y');
INSERT IGNORE INTO T_SYS_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES
	('t_addr_sharefolder', 'COM1', 'ko', '공유 주소록'), ('t_addr_sharefolder', 'COM1', 'en', 'Shared addresses');

-- ---------------------------------------------------------------------------------------------
-- seed rows: the code groups, messages, search targets and role the address book reads
-- ---------------------------------------------------------------------------------------------
INSERT IGNORE INTO T_SYS_GRPCD (GRPCD, SYSTYPE, USEYN) VALUES
	('ADDR_LIST_TYPE', 'ADDR', 'Y'),
	('ADDR_ITEM_TYPE', 'ADDR', 'Y');
INSERT IGNORE INTO T_SYS_CD (CDSYSID, GRPCD, CD, USEYN, SORTNO, ETCPARAM1) VALUES
	('ADDR_LIST_TYPEADDR_LIST', 'ADDR_LIST_TYPE', 'ADDR_LIST', 'Y', 1, NULL),
	('ADDR_ITEM_TYPEMESSENGER', 'ADDR_ITEM_TYPE', 'MESSENGER', 'Y', 1, NULL),
	('ADDR_ITEM_TYPESNS', 'ADDR_ITEM_TYPE', 'SNS', 'Y', 2, NULL),
	('ADDR_ITEM_TYPENICKNAME', 'ADDR_ITEM_TYPE', 'NICKNAME', 'Y', 3, NULL);
INSERT IGNORE INTO T_CODE_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES
	('t_sys_grpcd', 'ADDR_LIST_TYPE', 'ko', '주소록 목록 유형'), ('t_sys_grpcd', 'ADDR_LIST_TYPE', 'en', 'Address list type'),
	('t_sys_cd', 'ADDR_LIST_TYPEADDR_LIST', 'ko', '주소록 목록'), ('t_sys_cd', 'ADDR_LIST_TYPEADDR_LIST', 'en', 'Address list'),
	('t_sys_grpcd', 'ADDR_ITEM_TYPE', 'ko', '주소록 추가 항목'), ('t_sys_grpcd', 'ADDR_ITEM_TYPE', 'en', 'Address extra item'),
	('t_sys_cd', 'ADDR_ITEM_TYPEMESSENGER', 'ko', '메신저'), ('t_sys_cd', 'ADDR_ITEM_TYPEMESSENGER', 'en', 'Messenger'),
	('t_sys_cd', 'ADDR_ITEM_TYPESNS', 'ko', 'SNS'), ('t_sys_cd', 'ADDR_ITEM_TYPESNS', 'en', 'SNS'),
	('t_sys_cd', 'ADDR_ITEM_TYPENICKNAME', 'ko', '별명'), ('t_sys_cd', 'ADDR_ITEM_TYPENICKNAME', 'en', 'Nickname');
INSERT IGNORE INTO T_SYS_MSG (MSGID, LOCALE, SYSTYPE, MSGTYPE, MSG) VALUES
	('ADDR-000001', 'ko', 'ADDR', 'MSG', '주소록'),
	('ADDR-000001', 'en', 'ADDR', 'MSG', 'Addresses'),
	('ADDR-000002', 'ko', 'ADDR', 'MSG', '폴더'),
	('ADDR-000002', 'en', 'ADDR', 'MSG', 'Folder'),
	('ADDR-000009', 'ko', 'ADDR', 'MSG', '복사한 주소'),
	('ADDR-000009', 'en', 'ADDR', 'MSG', 'Copied addresses'),
	('ADDR-000016', 'ko', 'ADDR', 'MSG', '개인 주소록'),
	('ADDR-000016', 'en', 'ADDR', 'MSG', 'Personal addresses'),
	('ADDR-000017', 'ko', 'ADDR', 'MSG', '공유 주소록'),
	('ADDR-000017', 'en', 'ADDR', 'MSG', 'Shared addresses'),
	('ADDR-000018', 'ko', 'ADDR', 'MSG', '이름'),
	('ADDR-000018', 'en', 'ADDR', 'MSG', 'Name'),
	('ADDR-000019', 'ko', 'ADDR', 'MSG', '휴대전화'),
	('ADDR-000019', 'en', 'ADDR', 'MSG', 'Mobile'),
	('ADDR-000020', 'ko', 'ADDR', 'MSG', '전화'),
	('ADDR-000020', 'en', 'ADDR', 'MSG', 'Phone'),
	('ADDR-000030', 'ko', 'ADDR', 'MSG', '회사'),
	('ADDR-000030', 'en', 'ADDR', 'MSG', 'Company'),
	('ADDR-000031', 'ko', 'ADDR', 'MSG', '회사 전화'),
	('ADDR-000031', 'en', 'ADDR', 'MSG', 'Office phone'),
	('ADDR-000032', 'ko', 'ADDR', 'MSG', '부서'),
	('ADDR-000032', 'en', 'ADDR', 'MSG', 'Department'),
	('ADDR-000037', 'ko', 'ADDR', 'MSG', '집 전화'),
	('ADDR-000037', 'en', 'ADDR', 'MSG', 'Home phone'),
	('ADDR-000038', 'ko', 'ADDR', 'MSG', '홈페이지'),
	('ADDR-000038', 'en', 'ADDR', 'MSG', 'Homepage'),
	('ADDR-000039', 'ko', 'ADDR', 'MSG', '기념일'),
	('ADDR-000039', 'en', 'ADDR', 'MSG', 'Anniversary'),
	('ADDR-000065', 'ko', 'ADDR', 'MSG', '하위 폴더나 주소가 있는 폴더는 삭제할 수 없습니다.'),
	('ADDR-000065', 'en', 'ADDR', 'MSG', 'A folder holding sub folders or addresses cannot be deleted.'),
	('ADDR-000075', 'ko', 'ADDR', 'MSG', '이메일 2'),
	('ADDR-000075', 'en', 'ADDR', 'MSG', 'E-mail 2'),
	('ADDR-000076', 'ko', 'ADDR', 'MSG', '회사 팩스'),
	('ADDR-000076', 'en', 'ADDR', 'MSG', 'Office fax'),
	('ADDR-000083', 'ko', 'ADDR', 'MSG', '내려받기'),
	('ADDR-000083', 'en', 'ADDR', 'MSG', 'Download'),
	('ADDR-000089', 'ko', 'ADDR', 'MSG', '회사 우편번호'),
	('ADDR-000089', 'en', 'ADDR', 'MSG', 'Office zip code'),
	('ADDR-000090', 'ko', 'ADDR', 'MSG', '회사 주소'),
	('ADDR-000090', 'en', 'ADDR', 'MSG', 'Office address'),
	('ADDR-000091', 'ko', 'ADDR', 'MSG', '회사 상세 주소'),
	('ADDR-000091', 'en', 'ADDR', 'MSG', 'Office address 2'),
	('ADDR-000092', 'ko', 'ADDR', 'MSG', '집 우편번호'),
	('ADDR-000092', 'en', 'ADDR', 'MSG', 'Home zip code'),
	('ADDR-000093', 'ko', 'ADDR', 'MSG', '집 주소'),
	('ADDR-000093', 'en', 'ADDR', 'MSG', 'Home address'),
	('ADDR-000094', 'ko', 'ADDR', 'MSG', '집 상세 주소'),
	('ADDR-000094', 'en', 'ADDR', 'MSG', 'Home address 2'),
	('ADDR-000095', 'ko', 'ADDR', 'MSG', '양력/음력'),
	('ADDR-000095', 'en', 'ADDR', 'MSG', 'Solar/lunar'),
	('ADDR-000096', 'ko', 'ADDR', 'MSG', '기념일 설명'),
	('ADDR-000096', 'en', 'ADDR', 'MSG', 'Anniversary note'),
	('ADDR-000097', 'ko', 'ADDR', 'MSG', '메모'),
	('ADDR-000097', 'en', 'ADDR', 'MSG', 'Memo');
INSERT IGNORE INTO T_SYS_MSG (MSGID, LOCALE, SYSTYPE, MSGTYPE, MSG) VALUES
	('COMMON-000107', 'ko', 'COMMON', 'MSG', '이메일'), ('COMMON-000107', 'en', 'COMMON', 'MSG', 'E-mail'),
	('COMMON-000081', 'ko', 'COMMON', 'MSG', '직책'), ('COMMON-000081', 'en', 'COMMON', 'MSG', 'Function');

-- search targets: the address list search (plain column expressions, see SrchTargetService) and the shared folder admin search
INSERT IGNORE INTO T_SYS_SRCHTARGET (SEARCHTGTID, SEARCHTGTCODE, SEARCHDBCOLUMNNM, DEFAULTYN, AUTOYN, USEYN, SORTNO, ITEMTITLEMSGID) VALUES
	('ADDRLISTDETAIL01', 'ADDRLISTDETAIL', 'UPPER(a.NAME)', 'Y', 'N', 'Y', 1, 'ADDR-000018'),
	('ADDRLISTDETAIL02', 'ADDRLISTDETAIL', 'UPPER(a.EMAIL)', 'Y', 'N', 'Y', 2, 'COMMON-000107'),
	('ADDRLISTDETAIL03', 'ADDRLISTDETAIL', 'UPPER(a.COMPANYNAME)', 'N', 'N', 'Y', 3, 'ADDR-000030'),
	('ADDRSHAREADMIN01', 'ADDRSHAREADMIN', 'FOLDERNAME', 'Y', 'N', 'Y', 1, 'ADDR-000002');

-- address book administrators (names in T_SYS_RESOURCE t_acl_role)
INSERT IGNORE INTO T_ACL_ROLE (ROLEID, COMPANYID, SYSMGRYN, USEYN, SORTNO, CHGDATE) VALUES ('ADDRADMIN', '*', 'N', 'Y', 11, NOW());
INSERT IGNORE INTO T_SYS_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES
	('t_acl_role', 'ADDRADMIN', 'ko', '주소록관리자'), ('t_acl_role', 'ADDRADMIN', 'en', 'Address book administrator');
