package mirito.xclick.gw.common.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.MenuVO;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.broker.AddrBroker;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.app.vo.AppIFVO;
import mirito.xclick.gw.common.data.OrgParamData;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.cop.broker.CopBrokerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.business.CodeFacade;
import mirito.xclick.gw.sys.service.SrchHistoryService;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.gw.sys.vo.SrchHistoryVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLParamParser;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.collection.tree.TreeDataMap;
import mirito.xclick.utils.json.JSONObject;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.mail.internet.MimeUtility;
import javax.servlet.ServletOutputStream;

import org.apache.log4j.Logger;

/**
 * @ClassName: CommonFacade
 * @Description: Common에서 사용하는 VO 정보를 조회한다.
 */
public class CommonFacade extends BaseFacade {
    /** LOGGER */
    private static final Logger log = Logger.getLogger(CommonFacade.class.getName());

    /**
     * 회사 목록을 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List companyList = ACLBrokerFactory.getBroker().getCompanyList("Y");
        svrData.setObject("companyList", companyList);
    }

    /**
     * 겸직 포함한 사용자의 회사 목록을 조회 한다.
     * 
     * @param svrData SvrData
     * @param formData FormData
     * @throws BusinessException
     */
    public void listUserCompany(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List<UserAddJobVO> companyList = ACLBrokerFactory.getBroker().getUserCompanyList(user.getUserId(),
                user.getLocale());
        svrData.setObject("companyList", companyList);
    }

    /**
     * 트리 정보를 조회한다.(부서트리, 롤트리, 직위트리)
     * 
     * @param svrData
     * @param formData
     * @param user
     * @throws BusinessException
     */
    public void treeOrg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List<TreeVO> treeList = new ArrayList<TreeVO>();
        OrgParamData orgParam = new OrgParamData();
        orgParam.setParam(formData);

        String activeTab = formData.getString("activeTab");
        if ("".equals(activeTab)) {
            if (orgParam.isDeptShow()) {
                activeTab = "ORG";
            } else if (orgParam.isDeptGroupShow()) {
                activeTab = "DEPTGROUP";
            } else if (orgParam.isRoleShow()) {
                activeTab = "ROLE";
            } else if (orgParam.isTitleShow()) {
                activeTab = "TITLE";
            } else if (orgParam.isAppShow()) {
                activeTab = "APP";
            } else if (orgParam.isAddrShow()) {
                activeTab = "ADDR";
            }
            formData.setObject("activeTab", activeTab);
        }

        String companyId = formData.getString("companyId", user.getCompanyId());
        String srchTarget = formData.getString("srchTarget");
        String srchKeyword = formData.getString("srchKeyword");

        if ("ORG".equals(activeTab)) {
            String deptId = "";
            if (!companyId.equals(user.getCompanyId())) {
                deptId = formData.getString("curId");
            } else {
                deptId = formData.getString("curId", user.getDeptId());
            }

            String treeChk = formData.getString("treeChk"); // 루트 체크안함
            String xcsParam = formData.getString("_xcsparam");
            String docProcDeptYn = "";
            String docprocdeptid = "";
            String mobileYn = formData.getString("mobileyn");
            
            if (!StringUtils.isEmpty(xcsParam)) {
                String dectxt = URLSecure.decrypt(xcsParam, "xclick6", true);
                URLParamParser urlParam = new URLParamParser();
                
                urlParam.setNeedDecoding(true);
                urlParam.parser(dectxt);
                docProcDeptYn = urlParam.get("docprocdeptyn");
                docprocdeptid = urlParam.get("docprocdeptid");
            }
            if ("Y".equalsIgnoreCase(mobileYn)) {
                docProcDeptYn = formData.getString("docprocdeptyn");
                docprocdeptid = formData.getString("docprocdeptid");
                deptId = "";
            }
            if (!treeChk.equals("Y")) {
                if ("Y".equals(docProcDeptYn)) {
                    treeList = ACLBrokerFactory.getBroker().getDeptTree(companyId, docprocdeptid, "Y", srchKeyword,
                            orgParam.getExpandCheckMode(), docProcDeptYn, docprocdeptid);
                } else { // 루트 노드만 조회
                    treeList = ACLBrokerFactory.getBroker().getDeptTree(companyId, deptId, "Y", srchKeyword,
                            orgParam.getExpandCheckMode());
                }
            } else if (treeChk.equals("Y")) {
                treeList = ACLBrokerFactory.getBroker().getDeptTree(formData);
            }

        } else if ("ROLE".equals(activeTab)) {
            treeList = ACLAuthBrokerFactory.getBroker().getRoleTree(srchTarget, srchKeyword, companyId);
        } else if ("TITLE".equals(activeTab)) { // 직위
            treeList = ACLBrokerFactory.getBroker().getTitleTree(companyId, srchKeyword);
        } else if ("MYADDR".equals(activeTab)) { // 내 주소록
            treeList = MailBrokerFactory.getBroker().getMyAddrTree(user.getUserId(), srchTarget, srchKeyword);
        } else if ("APP".equals(activeTab)) { // 결재선
            treeList = AppBrokerFactory.getBroker().getAppUserLineTree(user.getUserId(), srchKeyword);
        } else if ("ADDR".equals(activeTab)) { // 주소록
            treeList = AddrBrokerFactory.getBroker().getAddrGenTree(user.getUserId(), companyId, srchTarget, srchKeyword);
        } else if ("COPGRADE".equals(activeTab)) { // 커뮤니티 등급
            treeList = CopBrokerFactory.getBroker().getCopGradeTree(formData.getString("copId"));
        } else if ("COPGRP".equals(activeTab)) { // 커뮤니티 그룹
            treeList = CopBrokerFactory.getBroker().getCopGrpTree(formData.getString("copId"), user.getUserId());
        } else if ("PUBRCV".equals(activeTab)) { // 발송그룹
            treeList = AppBrokerFactory.getBroker().getPubRcvTree(formData.getString("companyId"));
        } else if ("PSNRCV".equals(activeTab)) { // 개인수신그룹
            treeList = AppBrokerFactory.getBroker().getPsnRcvTree(user.getUserId());
        } else if ("LDAPRCV".equals(activeTab)) { // Ldap그룹
            treeList = AppBrokerFactory.getBroker().getLdapRcvTree(srchTarget, srchKeyword);
        }
        svrData.setObject("treedataList", treeList);
    }

    /**
     * 트리의 하부 정보를 조회한다.(부서트리, 롤트리, 직위트리)
     * 
     * @param svrData
     * @param formData
     * @param user
     * @throws BusinessException
     */
    public void treeSubOrg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List<TreeVO> subTreeList = new ArrayList<TreeVO>();
        OrgParamData orgParam = new OrgParamData();
        orgParam.setParam(formData);

		String activeTab = StringUtils.getString(formData.getString("activeTab"), "ORG");

		String companyId = StringUtils.getString(formData.getString("companyId"), user.getCompanyId());
		String upTreeId = formData.getString("upTreeId");
		String srchKeyword = formData.getString("srchKeyword");
		String docProcDeptYn = formData.getString("docprocdeptyn", "N");
		String docprocdeptid = formData.getString("docprocdeptid", "");

        if ("ORG".equals(activeTab)) {
            String treeChk = formData.getString("treeChk"); // 루트 체크안함
            if (!treeChk.equals("Y")) {
            	if (docProcDeptYn.equalsIgnoreCase("Y")) {
            		subTreeList = ACLBrokerFactory.getBroker().getDeptSubTree(companyId, upTreeId, "Y", srchKeyword, "Y", docprocdeptid);
            	} else {
            		subTreeList = ACLBrokerFactory.getBroker().getDeptSubTree(companyId, upTreeId, "Y", srchKeyword);
            	}
            } else if (treeChk.equals("Y")) {
                subTreeList = ACLBrokerFactory.getBroker().getDeptSubTree(formData);
            }
        } else if ("LDAPRCV".equals(activeTab)) {
            subTreeList = AppBrokerFactory.getBroker().getLdapRcvSubTree(formData);
        }

        svrData.setObject("treedataList", subTreeList);
    }

    /**
     * 사용자 조회
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        Object userList = new ArrayList<UserVO>();
        SQLData listData = new SQLData();
        String activeTab = StringUtils.getString(formData.getString("activeTab"), "ORG");
        String companyId = StringUtils.getString(formData.getString("companyId"), user.getCompanyId());
		String srchTarget = formData.getString("srchTarget");
        String srchKeyword = formData.getString("srchKeyword");

        String orderField = formData.getOrderField();
        String sortCond = formData.getString("sort_cond");

        String sortInfoList = "";
        String dispInfoList = "";
        OrgParamData orgParam = new OrgParamData();
        orgParam.setParam(formData);

        if ("ORG".equals(activeTab)) { // 부서트리
            String deptId = StringUtils.getString(formData.getString("deptId"), user.getDeptId());
            String userListType = StringUtils.getString(orgParam.getUserListType(), "ORG");
            UserItemListVO listItemVO = ACLBrokerFactory.getBroker().getUserItemList(companyId, userListType);
            sortInfoList = listItemVO.getSortInfoList();
            dispInfoList = listItemVO.getDispInfoList();
            userList = ACLBrokerFactory.getBroker().getUserList(sortInfoList, companyId, deptId, "1", srchTarget,
					srchKeyword, orderField, sortCond);
        } else if ("ROLE".equals(activeTab)) { // 롤트리
            String roleId = formData.getString("roleId");
            listData = ACLAuthBrokerFactory.getBroker().getRoleUser(roleId, orderField, sortCond);
        } else if ("TITLE".equals(activeTab)) { // 직위트리
            String titleType = formData.getString("titleType");
            String titleId = formData.getString("titleId");
            String userListType = StringUtils.getString(orgParam.getUserListType(), "ORG");
            UserItemListVO listItemVO = ACLBrokerFactory.getBroker().getUserItemList(companyId, userListType);
            sortInfoList = listItemVO.getSortInfoList();
            dispInfoList = listItemVO.getDispInfoList();
            listData = ACLBrokerFactory.getBroker().getTitleUser(sortInfoList, companyId, titleType, titleId, orderField,
                    sortCond, formData.getCurrPage());
            userList = listData.getVOList();
        } else if ("MYADDR".equals(activeTab)) { // 나의주소록
            String myAddrId = formData.getString("myAddrId");
            listData = MailBrokerFactory.getBroker().getMyAddrMember(myAddrId, orderField, sortCond);
        } else if ("APP".equals(activeTab)) { // 결재선
            String userLineId = formData.getString("userLineId");
            userList = AppBrokerFactory.getBroker().getAppUserLineList(userLineId);
        } else if ("ADDR".equals(activeTab)) { // 주소록
            String strFolderType = formData.getString("folderType");
            String strFolderId = formData.getString("folderId");
            
            listData = AddrBrokerFactory.getBroker().getAddrList(strFolderType, strFolderId, user.getUserId(), orderField, sortCond,companyId);
        } else if ("COPGRADE".equals(activeTab)) { // 커뮤니티 등급
            listData = CopBrokerFactory.getBroker().getCopGradeUserList(formData.getString("copId"), formData.getString("gradeId"));
        } else if ("COPGRP".equals(activeTab)) { // 커뮤니티 그룹
            listData = CopBrokerFactory.getBroker().getCopGroupUserList(formData.getString("groupId"));
        } else if ("PUBRCV".equals(activeTab)) { // 발송그룹
            listData = AppBrokerFactory.getBroker().getPubRcvList(formData.getString("pubRcvId"), user.getCef_docprocdeptid(), orderField, sortCond);
        } else if ("PSNRCV".equals(activeTab)) { // 개인 수신 그룹
            listData = AppBrokerFactory.getBroker().getPsnRcvList(formData.getString("userRcvId"), user.getLocale(), orderField, sortCond);
        }

        svrData.setObject("userList", userList).setObject("dispListInfo", dispInfoList).setObject("listData", listData);
    }

    /**
     * 사용자 조회
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listSearch(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        OrgParamData orgParam = new OrgParamData();
        orgParam.setParam(formData);
        formData.setObject("userId", user.getUserId());
        formData.setObject("cef_docProcDeptId", user.getCef_docprocdeptid());
        formData.setObject("copId", orgParam.getCopId());
        
        SQLData listData = ACLBrokerFactory.getBroker().getSearchData(formData);
        svrData.setObject("listData", listData);
    }

    /**
     * 유저정보를 조회한다.
     * 
     * @param svrData
     * @param formData
     * @throws BusinessException
     */
    public void viewUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String userId = formData.getString("userId");

        ACLBroker aclBroker = ACLBrokerFactory.getBroker();
        UserVO userVO = aclBroker.getUserInfo(userId, user.getLocale());
        UserItemListVO listItemVO = aclBroker.getUserItemList(userVO.getCompanyId(), "TEL_DETAIL");
        String dispInfoList = listItemVO.getDispInfoList();

        // 직위 유형 목록 조회
        List<TitleOptVO> titleOptList = aclBroker.getTitleTypeList(userVO.getCompanyId(), "Y");

        svrData.setObject("userVO", userVO).setObject("userDispInfo", dispInfoList).setObject("titleOptList", titleOptList);
    }

    /**
     * 사용자 정보를 조회한다.
     * 
     * @param svrData
     * @param formData
     * @throws BusinessException
     */
    public void viewAddrUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String addrId = formData.getString("addrId");

        AddrBroker addrBroker = AddrBrokerFactory.getBroker();
        AddrVO addrVO = addrBroker.getAddrInfo(addrId);

        svrData.setObject("addrVO", addrVO);
    }

    /**
     * 메시지 발송 요청의 파라미터를 읽는다. 발송 처리는 하지 않는다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void sendMessage(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String userId = formData.getString("userId");
        String message = formData.getString("message");
    }

    /**
     * 오류 정보를 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewErrorMsg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        ErrorVO errVO = null;
        try {
            String errorId = formData.getString("errorId");

            errVO = SysBrokerFactory.getBroker().viewError(errorId);
            svrData.setObject("errVO", errVO);
        } catch (Exception e) {
            if (errVO == null) {
                errVO = new ErrorVO();
            }
            errVO.setContent(e.getLocalizedMessage());
            svrData.setObject("errVO", errVO);
        }
    }

    /**
     * 상단 메뉴 정보를 조회한다.
     * 
     * @param svrData
     * @param formData
     * @param user
     * @throws BusinessException
     */
    public void listTopMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String menuKind = StringUtils.getString(formData.getString("menuKind"), "USER");
        String menuType = "TopMenu";

        Map<String, Object> menuMap = ACLBrokerFactory.getBroker().getTopMenuList(menuKind, user);
        String defaultMenuId = ACLBrokerFactory.getBroker().getDefaultMenu(menuKind);

        svrData.setObject("top1Menu", (List) menuMap.get("top1Menu")).setObject("top2Menu", (Map) menuMap.get("top2Menu"))
                .setObject("defaultMenuId", defaultMenuId);
    }

    /**
     * 확장 메뉴 정보를 조회한다.
     * 
     * @param svrData
     * @param formData
     * @param user
     * @throws BusinessException
     */
    public void listExtMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String menuKind = "EXT";
        String menuType = "ExtMenu";

        List<MenuVO> menuList = ACLBrokerFactory.getBroker().getMenuList(menuKind, menuType, "", user);
        List<SrchTargetVO> srchTargetList = SysBrokerFactory.getBroker().getSrchTargetList("USER_SRCHLIST", user.getLocale());

        svrData.setObject("extMenu", menuList).setObject("srchTargetList", srchTargetList);
    }

    /**
     * 좌측 메뉴 정보를 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listLeftMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String menuKind = StringUtils.getString(formData.getString("menuKind"), "USER");
        String menuTreeId = formData.getString("menuTreeId");
        TreeDataMap leftMenu = ACLBrokerFactory.getBroker().getLeftMenuList(menuKind, menuTreeId, user);

        svrData.setObject("leftMenu", leftMenu);
    }

    /**
     * 메뉴의 정보를 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws Exception
     */
    public void getMenuAction(FormData formData, SvrData svrData, SessionUser user) throws Exception {
        String menuKind = formData.getString("menuType");
        String menuId = formData.getString("menuId");

        MenuVO menuVO = ACLBrokerFactory.getBroker().getMenuInfo(menuId, user.getLocale());

        svrData.setObject("menuVO", menuVO);

        svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromObject(menuVO, BaseVO.class));
    }

    public void listFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String refId = formData.getString("refId");
        String refIdType = formData.getString("refIdType", "REFID");
        String downYn = formData.getString("downYn");
        String fileType = formData.getString("fileType", "ATTACH");
        String refTempPath = formData.getString("refTempPath");
		List<FileMetaVO> fileList = new ArrayList<FileMetaVO>();

        if (!"".equals(refId)) {
            if ("REFID".equals(refIdType)) {
                List<String> refIds = formData.getList("refId", ",");
                if (refIds.size() == 1) { // refid가 1개면
                    fileList = FileBrokerFactory.getBroker().getMetaList(refId, downYn, fileType);
                } else {
                    fileList = FileBrokerFactory.getBroker().getMetaList(refIds, downYn, fileType);
                }
            } else {
                List<String> refGrpList = new ArrayList<String>(1);
                refGrpList.add(refId);
                fileList = FileBrokerFactory.getBroker().getRefGrpMetaList(refGrpList, downYn, fileType);
            }
        } else if (!"".equals(refTempPath)) { // 임시 폴더로 조회
            File baseTempDir = new File(ConstantsManager.getTempDir());
            File tempDir = new File(ConstantsManager.getTempDir() + refTempPath);
            if (isWithinDir(baseTempDir, tempDir) && tempDir.isDirectory()) {
                for (File tempFile : tempDir.listFiles()) {
                    FileMetaVO metaVO = new FileMetaVO();
                    metaVO.setFileId(XFileAgent.getTempFileId(tempFile.getAbsolutePath()));
                    metaVO.setFileSize(tempFile.length());
                    metaVO.setUserId(user.getUserId());
                    metaVO.setFileName(tempFile.getName());
                    metaVO.setDownYn(downYn);
                    if (!fileList.contains(metaVO))
                        fileList.add(metaVO);
                }
            }
        }

        svrData.setObject("fileList", fileList);
    }

    private static boolean isWithinDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 메세지 ID에 해당하는 MESSAGE를 조회한다.
     * 
     * @param svrData
     * @param formData
     * @throws BusinessException
     */
    public void viewMsg(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String msgId = formData.getString("msgId");
        String addMsg = formData.getString("addMsg");
        String directYn = formData.getString("directYn");
        String locale = "";
        if (user != null) {
            locale = user.getLocale();
        } else {
            locale = ConstantsManager.getDefaultLocale();
        }
        String msg = "";
        if (directYn.equals("Y")) {
            msg = MessageServiceManager.getInstance().getValueDirect(msgId, locale);
        } else {
            msg = MessageServiceManager.getInstance().getValue(msgId, locale, addMsg);
        }
        String rtnStr = JSONObject.makeJSONString("result", msg);
        svrData.setObject("ajax_result_data", rtnStr);
    }

    /**
     * 메세지 ID LIST에 해당하는 MESSAGE를 조회한다.
     * 
     * @param svrData
     * @param formData
     * @throws BusinessException
     */
    public void listMsgs(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List<String> msgIds = formData.getList("msgIds", "\f");
        StringBuffer buf = new StringBuffer();
        MessageServiceManager msm = MessageServiceManager.getInstance();
        String locale = "";
        if (user != null) {
            locale = user.getLocale();
        } else {
            locale = ConstantsManager.getDefaultLocale();
        }
        buf.append("{");
        for (int i = 0; i < msgIds.size(); i++) {
            String msgId = msgIds.get(i);
            String msg = msm.getValue(msgId, locale);
            if (i > 0)
                buf.append(",");
            buf.append("\"" + msgId + "\"");
            buf.append(":");
            buf.append(JSONObject.quote(msg));
        }
        buf.append("}");
        svrData.setObject("ajax_result_data", buf.toString());
    }

    /**
     *
     * 환경 설정 파일의 정보를 조회한다.
     *
     * @param svrData
     * @param formData
     * @throws BusinessException
     */
    public void viewSystemValue(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // 환경 설정 값은 시스템/그룹웨어 관리자만 조회한다.
        if (!(user.isSysAdmin() || user.isGwAdmin()))
            throw new BusinessException("환경 설정 조회 권한이 없습니다.");
        String fileId = formData.getString("fileId");
        String xPath = formData.getString("xPath");
        String msg = ConfigServiceManager.getInstance().getValue(fileId, xPath);
        String rtnStr = "{\"result\":\"" + msg + "\"}";
        svrData.setObject("ajax_result_data", rtnStr);
    }

    /**
     * REFGRPID로 등록된 화일들의 목록을 조회한다. <br>
     * 
     * @param formData
     */
    public void grpListFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        List<String> refGrpIdList = formData.getList("refGrpIds", "\u000b");
        String downYn = formData.getString("downYn");
        List<FileMetaVO> fileList = FileBrokerFactory.getBroker().getRefGrpMetaList(refGrpIdList, downYn, "ALL");
        svrData.setObject("fileList", fileList);
    }

    /**
     * REFITEMID로 등록된 화일들의 목록을 조회한다. <br>
     * 
     * @param formData
     */
    public void refItemListFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String downYn = formData.getString("downYn");
        String refId = formData.getString("refId");
        String refItemId = formData.getString("refitemId").toLowerCase(); // refitemid 소문자화
        boolean isForceNew = formData.getBoolean("isForceNew");
        int refItemSeq = -1;
        List<FileMetaVO> fileList = FileBrokerFactory.getBroker().getRefItemMetaList(refId, refItemId, refItemSeq, downYn, "ALL");
        if (isForceNew) {
            String tempDir = ConstantsManager.getTempDir();
            String tempFolderPath = FileUtils.makeTempFolderPath("CN"); // make temp folder
            for (FileMetaVO metaVO : fileList) {
                String srcFile = metaVO.getAbsolutePath();
                String dstFile = tempDir + tempFolderPath + "/" + metaVO.getFileName();
                FileUtils.copyFile(srcFile, dstFile);
                metaVO.setFileId(XFileAgent.getTempFileId(dstFile));
                metaVO.setFilePath(tempFolderPath + "/" + metaVO.getFileName());
            }
        }
        svrData.setObject("fileList", fileList);
    }

    /**
     * 결재 문서에 첨부된 부가정보를 조회하여 연결된 문서 목록을 확인하고 해당 문서에 첨부된 화일 목록을 조회한다. <br>
     * 
     * @param formData
     */
    public void appIfItemListFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String appIfId = formData.getString("appIfId");
        // 화일 CONTENT의 FIELD 중에 해당 FIELD의 내용을 구분하는 ITEM_ID 값
        String fileItemName = formData.getString("fileItemName");
        String refItemId = formData.getString("refItemId"); // 결재 문서 본문에 기록된 FITEM_ID 값을 참조하기 위해
        List<FileMetaVO> fileList = null;
        // 부가정보 조회
        AppIFVO ifVO = AppBrokerFactory.getBroker().getAppIfInfo(appIfId, null);

        if (ifVO != null) {
            String fileContent = XFileAgent.getFileContent(ifVO.getFileId(), false);

            XStream xstream = new XStream(new DomDriver("UTF-8"));
            Map formMap = (Map) xstream.fromXML(fileContent);
            if (formMap.get(refItemId) != null) {
                fileList = (List<FileMetaVO>) formMap.get(refItemId);
            } else if (formMap.get(fileItemName.toLowerCase()) != null) {
                fileList = (List<FileMetaVO>) formMap.get(fileItemName.toLowerCase());
            }
        }
        svrData.setObject("fileList", fileList);
    }

    /**
     * param : formData.setObject("dayOnly", "true"); formData.setObject("timeZone",
     * "GMT+9:00"); formData.setObject("date", "2013-01-01"); formData.setObject("hour",
     * "13"); formData.setObject("min", "00"); => 조회 일자가 현재 일자보다 += true, - false
     */
    public void chkBookDateAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        boolean dayOnly = formData.getBoolean("dayOnly", false);
        String setTimeZone = formData.getString("timeZone");
        String setDate = formData.getString("date");
        String setHour = formData.getString("hour");
        String setMin = formData.getString("min");
        String dateStr = setDate.concat(setHour).concat(setMin);
		Date curDateTrans;
		Date newDate;
        if (dayOnly) {
            curDateTrans = DateUtils.getTimeZoneDate(TimeZone.getTimeZone(setTimeZone),
            		DateUtils.getDate(DateUtils.getDateStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd"));
            newDate = DateUtils.getDate(dateStr.substring(0, 10), "yyyy-MM-dd");
        } else {
            curDateTrans = DateUtils.getTimeZoneDate(TimeZone.getTimeZone(setTimeZone), new Date());
            newDate = DateUtils.getDate(dateStr, "yyyy-MM-ddHHmm");
        }

        boolean rtnVal = newDate.compareTo(curDateTrans) >= 0;
        String jsonString = "{ \"result\" : \"" + rtnVal + "\"}";
        svrData.setObject("ajax_result_data", jsonString);
    }

    /**
     * 타임존 변경시 동일 시간의 변경된 timeZone 값을 얻는다. param : formData.setObject("timeZone",
     * "Asia/Seoul"); formData.setObject("preTimeZone", "Asia/Tokyo"); formData.setObject("date",
     * "2013-01-01"); formData.setObject("hour", "13"); formData.setObject("min", "00");
     */
    public void getNewTimezoneDateAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String setTimeZone = formData.getString("timeZone");
        String preTimeZone = formData.getString("preTimeZone");
        String setDate = formData.getString("date");
        String setHour = formData.getString("hour");
        String setMin = formData.getString("min");
        String dateStr = setDate.concat(setHour).concat(setMin);
        DateFormat df = new SimpleDateFormat("yyyy-MM-ddHHmm", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone(preTimeZone));
        ParsePosition pos = new ParsePosition(0);
        Date preTimezoneDate = df.parse(dateStr, pos);
        df = new SimpleDateFormat("yyyy-MM-dd^HH^mm", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone(setTimeZone));
        String newTimezoneDateStr = df.format(preTimezoneDate);
        String jsonString = "{ \"newdate\" : \"" + newTimezoneDateStr + "\"}";
        svrData.setObject("ajax_result_data", jsonString);
    }

    /**
     * 화일 아이디에 해당하는 화일 내용을 조회 한다. <br>
     * 
     * @param formData
     */
    public void viewFileContent(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String fileId = formData.getString("fileId");
        String content = XFileAgent.getFileContent(fileId);
        svrData.setObject("fileContent", content);
        svrData.setObject("ajax_result_data", content);
    }

    /** 접속현황 보기 */
    /**
     * 접속현황의 전체 회원 수를 리턴한다.
     * 
     * @throws BusinessException
     * @param svrData SvrData
     * @param formData FormData
     *
     */
    public void viewSessionInfoCnt(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String companyId = formData.getString("companyId");
        SQLData sqldata = ACLBrokerFactory.getBroker().getSessionUserCnt(companyId);
        svrData.setObject("cntInfo", sqldata);
    }

    /**
     * 접속현황의 자세한 내용 정보를 조회 한다.
     * 
     * @throws BusinessException
     * @param svrData SvrData
     * @param formData FormData
     *
     */
    public void listSessionUser(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        ACLBroker aclBroker = ACLBrokerFactory.getBroker();
        String companyId = formData.getString("companyId");
        UserItemListVO itemListVO = aclBroker.getUserItemList(companyId, "SESSIONUSER");
        formData.setObject("sortInfoList", itemListVO.getSortInfoList());
        SQLData sqldata = aclBroker.getSessionUserList(formData);
        svrData.setObject("listData", sqldata).setObject("dispInfoList", itemListVO.getDispInfoList());
    }

    /**
     * <pre>
     *  1. 개요 : url decode 하기위해 AJAX를 통해 호출
     *  2. 처리 내용 : 암호화된 ciphertext를 decode하여 은닉된 데이터를 돌려준다.
     * </pre>
     * 
     * @Method Name : decryptAjax
     * @param formData : FormData
     * @param svrData : SvrData
     * @param user : SessionUser
     * @throws BusinessException
     */
    public void decryptAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String ciphertext = formData.getString("ciphertext");
        String encKey = formData.getString("encKey", "xclick6");
        String plaintext = URLSecure.decrypt(ciphertext, encKey, false);
        String jsonString = plaintext;
        svrData.setObject("ajax_result_data", jsonString);
    }

    public void downloadSelectFiles(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, UnsupportedEncodingException {
        FileBroker filebroker = FileBrokerFactory.getBroker();

        List<String> fileIds = formData.getList("selectFileIds", "\f");
        List<FileMetaVO> fileList = filebroker.getMetaListByIds(fileIds);
        String downName = "download";
        if (fileList != null && fileList.size() > 0) {
            downName = fileList.get(0).getFileName();
            // 확장자가 있을 때만 잘라낸다
            int extIndex = downName.lastIndexOf(".");
            if (extIndex > -1) {
                downName = downName.substring(0, extIndex);
            }
            if (fileList.size() > 1) {
                downName += "[" + fileList.size() + "]";
            }
            downName = downName.concat(".zip");
            downName = FrameworkUtils.fileNameCheck(downName);
            String strClient = XClickContext.getRequest().getHeader("user-agent");
            if (strClient.indexOf("MSIE") != -1 || strClient.indexOf("Trident") != -1 || strClient.indexOf("Edge") != -1) { // IE
                downName = URLEncoder.encode(downName, "UTF-8").replace("+", "%20");
            } else if (strClient.indexOf("Firefox") != -1 || strClient.indexOf("Chrome") != -1) {
                downName = MimeUtility.encodeText(downName, "UTF8", "B");
            } else {
                downName = new String(downName.getBytes("utf-8"), "8859_1");
            }
        }
        svrData.setObject("fileList", fileList);
        svrData.setObject("fileName", downName);
    }

    public void downloadClient(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, IOException {
        // 클라이언트 화일 경로
    	String patchFilePath = ConfigServiceManager.getInstance().getValue("xclick-system", "//gsa/client-file");
    	String realFilePath = XClickContext.getRequest().getRealPath(patchFilePath);
    	String downFileName = new File(realFilePath).getName();
    	String userCharSet = "MS949";
		String downfileCharset = ConfigServiceManager.getInstance().getValue("xclick-config",
				"//file/file-download-charset");
		if (StringUtils.isEmpty(downfileCharset)) {
			downfileCharset = "ISO-8859-1";
		}
		downFileName = new String(downFileName.getBytes(userCharSet), downfileCharset);
        BufferedInputStream bin = null;
        ServletOutputStream output = null;
        File fFile = null;
        try {
            if (realFilePath.indexOf(".hwp") > -1) {
                this.getResponse().setHeader("Content-Disposition", "attachment;filename=" + downFileName + ";");
            } else if (realFilePath.indexOf(".xls") > -1) {
                this.getResponse().setHeader("Content-Disposition", "attachment;filename=" + downFileName + ";");
            } else {
                this.getResponse().setHeader("Content-Disposition", "attachment;filename=" + downFileName);
            }
            output = this.getResponse().getOutputStream();
            fFile = new File(realFilePath);
            if (fFile != null && fFile.exists()) {
                byte[] b = new byte[100 * 1024];
                bin = new BufferedInputStream(new FileInputStream(fFile));
                int c = bin.read(b, 0, b.length);
                while (c != -1) {
                    output.write(b, 0, c);
                    c = bin.read(b, 0, b.length);
                }
            }
        } finally {
            try {
                if (bin != null)
                    bin.close();
                if (output != null)
                    output.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 해당 유저의 검색 히스토리 정보를 조회한다.
     * 
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listSrchHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        String sysType = formData.getString("sysType");
        List<SrchHistoryVO> historyList = SrchHistoryService.getSrchHistoryList(user.getUserId(), sysType);
        svrData.setObject("historyList", historyList);
    }

}
