/*
 * Resolves a list of organization targets one entry at a time through the ACL, mail and address
 * brokers, dispatching on each entry's orgIdType string. When a broker marks an entry as both
 * existing and unique, a locale-keyed resource map from makeLocaleResource is attached, and the
 * member user list is attached when requested. Entries that are missing or ambiguous keep their
 * flags for the caller to check. Entries of any other type pass through untouched.
 * getUserDisplayInfo is a separate lookup that turns any failure into an empty string.
 */
package mirito.xclick.gw.common.service;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.broker.AddrBroker;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.mail.broker.MailBroker;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 결재, 공문, 게시물 등락의 대상자를 Check하고
 * 
 */
public class OrgParseService {

	public OrgParseService() {
	}
	
	/**
	 * 대상을 Parse한다
	 * 1. 정상 조회가 될경우는  exist = true, singleExist = true이다
	 * 2. 조회가 안되거나 동명이인일 경우 jsp에서 exist와 singleExist을 체크하여 처리한다. flag 참조 
	 */
	public static List<OrgInfoVO> makeOrgInfoParse(List<OrgInfoVO> orgInfoList, boolean isSelectUserList, String strUserId, String orgBoundary, String companyId ) throws BusinessException {
		
		// The brokers are fetched once per call and reused for every entry in the loop.
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
		MailBroker mailBroker = MailBrokerFactory.getBroker();
		AddrBroker addrBroker = AddrBrokerFactory.getBroker();
		
		// The loop variable is rebound to each broker's return value, but the list is never
		// written to. The returned list therefore holds the same element objects that came in.
		for( OrgInfoVO orgVO : orgInfoList ) {
			if( "DEPT".equals(orgVO.getOrgIdType()) ) {
				// 1. 단일 부서를 조회하고, 정상일경우만 사용자를 조회한다.
				orgVO = aclBroker.parseCheckDept( orgVO );	
				// Resources and members are added only when both flags are true. A missing or
				// duplicate match gets neither.
				if(orgVO.isExist() && orgVO.isSingleExist()) {
					orgVO.setOrgLocaleResource(makeLocaleResource("t_org_resource", "t_acl_dept", orgVO.getOrgId()));
					if( isSelectUserList )	{
						// 정상 부서일 경우 부서의 사용자를 조회한다. 1. 부서, 일반
						orgVO.setOrgUserList(aclBroker.parseDept(orgVO.getOrgId(), orgVO.getSubIncludeYn(), orgBoundary, companyId ));
					}					
				} 
			} else if( "COMPANY".equals(orgVO.getOrgIdType()) ) {
				// 2. 회사를 조회하고 정상일 경우 사용자를 조회한다. 회사는 다국어 resource를 사용한다. 
				orgVO = aclAuthBroker.parseCheckCompany( orgVO );
				if(orgVO.isExist() && orgVO.isSingleExist()) {
					// Company resources come from t_org_resource. Roles and shared address folders
					// read t_sys_resource instead.
					orgVO.setOrgLocaleResource(makeLocaleResource("t_org_resource", "t_acl_company", orgVO.getOrgId()));
					if( isSelectUserList ) {
						// Unlike the department, role and title lookups, parseCompany takes no
						// companyId.
						orgVO.setOrgUserList(aclAuthBroker.parseCompany(orgVO.getOrgId(), orgBoundary ));
					}
				} 

			} else if( "ROLE".equals(orgVO.getOrgIdType()) ) {
				// 3. 롤그룹을 조회하고, 정상일 경우 사용자를 조회한다.
				orgVO = aclAuthBroker.parseCheckRole( orgVO );
				if(orgVO.isExist() && orgVO.isSingleExist()) {
					orgVO.setOrgLocaleResource(makeLocaleResource("t_sys_resource", "t_acl_role", orgVO.getOrgId()));
					if( isSelectUserList )	{
						orgVO.setOrgUserList(aclAuthBroker.parseRole(orgVO.getOrgId(), orgBoundary, companyId ));
					}
				} 
			} else if( "TITLE".equals(orgVO.getOrgIdType()) ) {
				// 4. 직책를 조회하고, 정상일 경우 사용자를 조회한다.
				orgVO = aclBroker.parseCheckTitle( orgVO );
				if(orgVO.isExist() && orgVO.isSingleExist()) {
					orgVO.setOrgLocaleResource(makeLocaleResource("t_org_resource", "t_acl_title", orgVO.getOrgId()));
					if( isSelectUserList )	{
						orgVO.setOrgUserList(aclBroker.parseTitle(orgVO.getOrgId(), orgBoundary, companyId ));
					}
				} 
			} else if( "USER".equals(orgVO.getOrgIdType()) ) {
				// 5. 사용자를 조회하고 정상일 경우 email을 조회한다.
				orgVO = aclBroker.parseUser( orgVO, orgBoundary, companyId ); 
				// User entries get locale resources but never a member list, whatever
				// isSelectUserList is.
				if(orgVO.isExist() && orgVO.isSingleExist()) {
					orgVO.setOrgLocaleResource(makeLocaleResource("t_org_resource", "t_acl_user", orgVO.getOrgId()));
				}
				// The default e-mail lookup runs even when the user was not found or is ambiguous.
				// mailEmail is set only when the result is non-null and has a non-empty address.
				MailPop3VO mailPop3VO = mailBroker.selectDefaultEmail( orgVO.getOrgId() );
				if( mailPop3VO != null && !StringUtils.isEmpty(mailPop3VO.getEmail()) ) 
					orgVO.setMailEmail(mailPop3VO.getEmail());

			} else if( "MYADDR".equals(orgVO.getOrgIdType()) ) {
				// 6. 개인 주소록
				orgVO = mailBroker.parseCheckMyAddr(orgVO, strUserId);
				if( orgVO.isExist() && orgVO.isSingleExist() ) {
					if( isSelectUserList )
						mailBroker.parseMyAddr(orgVO, strUserId, orgBoundary, companyId);
				}
			} else if( "ADDR".equals(orgVO.getOrgIdType()) ) {
				// 7. 추가 사용자 선택
				orgVO = addrBroker.parseCheckAddr(orgVO, strUserId);
				if( orgVO.isExist() && orgVO.isSingleExist()) {
					// Only address ids that start with "AS" get a locale map, read from the
					// shared-folder resource table.
					if( orgVO.getOrgId().startsWith("AS")) {
						orgVO.setOrgLocaleResource(makeLocaleResource("t_sys_resource", "t_addr_sharefolder", orgVO.getOrgId()));
					}
						
					if( isSelectUserList )
						orgVO.setOrgUserList(addrBroker.parseAddr(orgVO.getOrgId(), strUserId, orgBoundary, companyId));
				}
			} 
		} 		
		
		return orgInfoList; 
	}
	
	/**
	 * 각 language별로 조회한다
	 * @param tableName
	 * @param tableId
	 * @param pkId
	 * @return
	 * @throws BusinessException
	 */
	private static Map<String, ResourceVO> makeLocaleResource(String tableName, String tableId, String pkId ) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		List<ResourceVO> resourceList = sysBroker.getResourceList(tableName, tableId, pkId); 
		Map<String, ResourceVO> rscMap = new HashMap<String, ResourceVO>();
		// Rows are keyed by locale, so a later row with the same locale replaces an earlier one.
		// An empty result gives an empty map.
		for( ResourceVO rscVO : resourceList ) {
			rscMap.put(rscVO.getLocale(), rscVO);
		}
		return rscMap;
	}
	
	
	/**
	 * User 정보를 Display한다.
	 * @param userId
	 * @param locale
	 * @return
	 */
	public static String getUserDisplayInfo(String userId, String locale ) {
		try {
			UserVO userVO = ACLBrokerFactory.getBroker().getUserInfo(userId, locale);
			// A missing user and a BusinessException both yield an empty string, so callers cannot
			// tell them apart.
			if( userVO == null) return "";
			return userVO.getDisplayInfo();	
		} catch (BusinessException e) {
			e.printStackTrace();
			return "";
		}
	}
	
}
