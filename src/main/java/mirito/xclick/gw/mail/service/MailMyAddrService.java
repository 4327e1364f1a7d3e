/*
 * Resolves a user's personal address groups ("my address" entries) for the mail service, all
 * through the DAOs and the common org broker. getMyAddrTree and getMyAddrMember read groups and
 * their members. parseCheckMyAddr matches a recipient entry to a single group by id or by name and
 * records whether it matched none, one or several. parseMyAddr then expands a matched group into
 * its members' user list, or marks the group with the first member that could not be resolved.
 * Callers use parseCheckMyAddr first, because parseMyAddr reads the group id that it fills in.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.broker.CommonBrokerFactory;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.dao.MailMyAddrDAO;
import mirito.xclick.gw.mail.dao.MailMyAddrQueryDAO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailMyAddrService {

    /**
     * Puts the user id and the search target and keyword into one FormData and returns the rows of
     * queryMyAddr as TreeVOs. No filtering is done here; the DAO applies the search.
     */
    public static List<TreeVO> getMyAddrTree(String userId, String srchTarget, String srchKeyword) throws BusinessException {
        MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO) DAOFactory.getDAO(MailMyAddrDAO.class);
        FormData formData = new FormData();
        formData.setObject("userId", userId);
        formData.setObject("srchTarget", srchTarget);
        formData.setObject("srchKeyword", srchKeyword);

        SQLData sqldata = mailMyAddrDAO.queryMyAddr(formData);
        List<TreeVO> treeData = sqldata.getVOList();

        return treeData;
    }

    /**
     * Maps the sort arguments to the keys sort_column and sort_cond, which the FormData overload
     * passes unchanged to queryMyAddrMember.
     */
    public static SQLData getMyAddrMember(String myAddrId, String orderField, String sortCond) throws BusinessException {
        FormData formData = new FormData();
        formData.setObject("myAddrId", myAddrId);
        formData.setObject("sort_column", orderField);
        formData.setObject("sort_cond", sortCond);

        return getMyAddrMember(formData);
    }

    public static SQLData getMyAddrMember(FormData formData) throws BusinessException {
        MailMyAddrDAO mailMyAddrUserDAO = (MailMyAddrDAO) DAOFactory.getDAO(MailMyAddrDAO.class);
        return mailMyAddrUserDAO.queryMyAddrMember(formData);
    }

    /**
     * Tries to match a recipient to exactly one address group of strUserId. The lookup uses the id
     * when one is present and the name otherwise. The same OrgInfoVO is updated and returned.
     */
    public static OrgInfoVO parseCheckMyAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException {
        MailMyAddrQueryDAO queryDAO = (MailMyAddrQueryDAO) DAOFactory.getDAO(MailMyAddrQueryDAO.class);
        FormData formData = new FormData();
        formData.setObject("userId", strUserId);

        // 1차 쿼리
        if (!StringUtils.isEmpty(orgInfoVO.getOrgId())) {
            formData.setObject("myAddrId", orgInfoVO.getOrgId());
        } else {
            formData.setObject("myAddrName", orgInfoVO.getOrgName());
        }

        SQLData myAddrInfo = queryDAO.selectParseCheck(formData);

        // 1차 쿼리 결과가 없으면 ID 값을 이름으로 하여 2차 쿼리
        if (myAddrInfo.getRowCount() == 0) {
            formData.setObject("myAddrId", "");
            formData.setObject("myAddrName", orgInfoVO.getOrgId());

            myAddrInfo = queryDAO.selectParseCheck(formData);
        }

        // One row copies the canonical id and name into the VO. Zero rows sets exist to false. Two
        // or more rows sets singleExist to false and leaves id and name as they came in.
        if (myAddrInfo.getRowCount() == 1) {
            orgInfoVO.setOrgId(myAddrInfo.getString("myAddrId"));
            orgInfoVO.setOrgName(myAddrInfo.getString("myAddrName"));
        } else if (myAddrInfo.getRowCount() < 1) {
            orgInfoVO.setExist(false);
        } else if (myAddrInfo.getRowCount() > 1) {
            orgInfoVO.setSingleExist(false);
        }

        return orgInfoVO;
    }

    /**
     * Expands the group orgVO.getOrgId() into its members and resolves each one through the org
     * broker. If every member resolves to exactly one entry, their users are merged into orgVO's
     * user list. Otherwise orgVO is relabelled to point at the first member that failed.
     */
    public static void parseMyAddr(OrgInfoVO orgVO, String strUserId, String orgBoundary, String companyId) throws BusinessException {
        List<OrgInfoVO> orgInfoList = new ArrayList();
        List<OrgUserListVO> orgUserList = new ArrayList();
        MailMyAddrDAO myAddrDAO = (MailMyAddrDAO) DAOFactory.getDAO(MailMyAddrDAO.class);
        FormData formData = new FormData();

        formData.setObject("myAddrId", orgVO.getOrgId());

        SQLData memberList = myAddrDAO.queryMyAddrMember(formData);

        String strMemberType;
        String strMemberId;
        String strMemberName;

        for (int i = 0; i < memberList.getRowCount(); i++) {
            strMemberType = memberList.getString(i, "memberType");
            strMemberId = memberList.getString(i, "memberId");
            strMemberName = memberList.getString(i, "memberName");

            OrgInfoVO orgInfoVO = new OrgInfoVO();
            // Each member inherits the group's receive type, so resolved users keep the group's
            // recipient field.
            orgInfoVO.setMailRcvType(orgVO.getMailRcvType());
            orgInfoVO.setOrgIdType(strMemberType);
            orgInfoVO.setOrgId(strMemberId);
            orgInfoVO.setOrgName(strMemberName);

            // EMAIL members are plain addresses with no org entry. They get a ready-made one-user
            // list whose id and email are both the address, so they need no lookup.
            if ("EMAIL".equals(strMemberType)) {
                orgInfoVO.setMailEmail(strMemberId);

                List<OrgUserListVO> tmpList = new ArrayList(1);
                OrgUserListVO tmpVO = new OrgUserListVO();

                tmpVO.setUserId(strMemberId);
                tmpVO.setUserName(strMemberName);
                tmpVO.setUserEmail(strMemberId);
                tmpList.add(tmpVO);
                orgInfoVO.setOrgUserList(tmpList);
            }

            orgInfoList.add(orgInfoVO);
        }

        // The broker replaces the list with resolved entries. Their exist, singleExist and
        // user-list values decide the loop below.
        orgInfoList = CommonBrokerFactory.getBroker().parseOrgData(orgInfoList, true, strUserId, orgBoundary, companyId);

        String strDispInfo;
        Iterator iterator = orgInfoList.iterator();
        OrgInfoVO orgInfoVO;

        while (true) {
            if (!iterator.hasNext()) {
                orgVO.setOrgUserList(orgUserList);
                return;
            }

            orgInfoVO = (OrgInfoVO) iterator.next();

            // 없거나 중복된 멤버가 있으면 해당 멤버 정보로 표시
            if (!orgInfoVO.isExist() || !orgInfoVO.isSingleExist()) {
                break;
            }

            orgUserList.addAll(orgInfoVO.getOrgUserList());
        }

        // Builds the display text "group / member" inside backslash-escaped single quotes. The
        // member's id is used when its name is empty.
        strDispInfo = "\\'" + orgVO.getOrgName() + " / ";
        strDispInfo = strDispInfo + (StringUtils.isEmpty(orgInfoVO.getOrgName()) ? orgInfoVO.getOrgId() : orgInfoVO.getOrgName());
        strDispInfo = strDispInfo + "\\'";
        // The type is changed to MYADDRMEMBER and the failing member's flags are copied, so the
        // caller reports the member and not the whole group.
        orgVO.setOrgIdType("MYADDRMEMBER");
        orgVO.setOrgName(strDispInfo);
        orgVO.setExist(orgInfoVO.isExist());
        orgVO.setSingleExist(orgInfoVO.isSingleExist());
    }
}
