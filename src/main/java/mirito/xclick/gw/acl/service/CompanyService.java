package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.dao.ComConfigDAO;
import mirito.xclick.gw.acl.dao.ComDomainDAO;
import mirito.xclick.gw.acl.dao.CompanyDAO;
import mirito.xclick.gw.acl.dao.CompanyQueryDAO;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * Static lookups for companies, their configuration and domains. Each call builds its own query
 * conditions and fetches the DAO from DAOFactory again.
 */
public class CompanyService {

	/**
	 * 회사관리
	 * @param srchUseYn
	 * @return
	 * @throws BusinessException
	 */
	public static List<CompanyVO> getCompanyList(String srchUseYn) throws BusinessException{		
		//조회조건.
		FormData formData  = new FormData();
		formData.setObject("srchUseYn", srchUseYn);
		//조회.
		return getCompanyList(formData);
	}
	/**
	 * 회사관리.
	 * @param companyIdList
	 * @return
	 * @throws BusinessException
	 */
	public static List<CompanyVO> getCompanyList(List<String> companyIdList) throws BusinessException{		
		//조회조건.
		FormData formData  = new FormData();
		// Restricted to companies in use. A null or empty id list returns null without querying,
		// not an empty list, so callers must check for null.
		formData.setObject("srchUseYn", "Y");
		formData.setObject("companyIds",companyIdList);
		//List가 비어 있는 경우.
		if(null==companyIdList||companyIdList.size()==0) return null;
		//조회.
		return getCompanyList(formData);
	}
	/**
	 * 회사관리.
	 * @return
	 * @throws BusinessException
	 */
	public static List<CompanyVO> getCompanyList(FormData formData) throws BusinessException{		
		//회사관리DAO
		CompanyDAO companyDAO  = (CompanyDAO)DAOFactory.getDAO(CompanyDAO.class);
		//SQL 실행.
		SQLData sqlData = companyDAO.query(formData);
		//결과.
		return sqlData.getVOList();
	}
	
	/**
	 * 회사정보.
	 * @param companyId
	 * @return
	 */
	public static CompanyVO getCompanyInfo(String companyId) throws BusinessException{
		//회사DAO
		CompanyDAO companyDAO  = (CompanyDAO)DAOFactory.getDAO(CompanyDAO.class);
		//회사VO
		CompanyVO companyVO = new CompanyVO();
		companyVO.setCompanyId(companyId);		
		//회사정보 조회.
		SQLData sqlData = companyDAO.select(companyVO);
		return (CompanyVO)sqlData.getVO();
	}
	/**
	 * 회사정보.
	 * @param companyId,locale
	 * @return
	 */
	public static CompanyVO getCompanyInfo(String companyId,String locale) throws BusinessException{
		//회사DAO
		CompanyDAO companyDAO  = (CompanyDAO)DAOFactory.getDAO(CompanyDAO.class);
		//회사VO
		CompanyVO companyVO = new CompanyVO();
		companyVO.setCompanyId(companyId);
		companyVO.setLocale(locale);
		//회사정보 조회.
		SQLData sqlData = companyDAO.select(companyVO);
		return (CompanyVO)sqlData.getVO();		
	}
	
	/**
	 * 회사 환경설정 리스트
	 * @return
	 */
	public static List<ComConfigVO> getCompanyConfigList() throws BusinessException{		
		//회사환경설정 DAO
		ComConfigDAO configDAO  = (ComConfigDAO)DAOFactory.getDAO(ComConfigDAO.class);
		//조회.
		SQLData configData = configDAO.query();
		//회사환경설정 List
		List<ComConfigVO> configList = configData.getVOList();
		//결과.
		return configList;
	}

	/**
	 * 회사 도메인 리스트
	 * @return
	 */
	public static List<ComDomainVO> getComDistinctDomainList() throws BusinessException{		
		//회사도메인 DAO
		ComDomainDAO domainDAO  = (ComDomainDAO)DAOFactory.getDAO(ComDomainDAO.class);
		
		//회사도메인 조회조건
		ComDomainVO domainVO = new ComDomainVO();
		domainVO.setUseYn("Y");

		//조회.
		SQLData domainData = domainDAO.queryDistinctAll(domainVO);
		//회사도메인 List
		List<ComDomainVO> domainList = domainData.getVOList();
		//결과.
		return domainList;
	}

	/**
	 * 회사 도메인 리스트
	 * @return
	 */
	public static List<ComDomainVO> getComDomainList() throws BusinessException{		
		//회사도메인 DAO
		ComDomainDAO domainDAO  = (ComDomainDAO)DAOFactory.getDAO(ComDomainDAO.class);
		
		//회사도메인 조회조건
		ComDomainVO domainVO = new ComDomainVO();
		domainVO.setUseYn("Y");

		//조회.
		SQLData domainData = domainDAO.queryAll(domainVO);
		//회사도메인 List
		List<ComDomainVO> domainList = domainData.getVOList();
		//결과.
		return domainList;
	}
	
	/**
	 * 회사 도메인 리스트
	 * @param companyId
	 * @return
	 */
	public static List<ComDomainVO> getComDomainList(String companyId, String useYn) throws BusinessException{		
		//회사도메인 DAO
		ComDomainDAO domainDAO  = (ComDomainDAO)DAOFactory.getDAO(ComDomainDAO.class);
		
		//회사도메인 조회조건
		ComDomainVO domainVO = new ComDomainVO();
		// Unlike the no-argument overloads, useYn is passed through as given instead of being
		// fixed to 'Y'.
		domainVO.setUseYn(useYn);
		domainVO.setCompanyId(companyId);
		
		//조회.
		SQLData domainData = domainDAO.query(domainVO);
		//회사도메인 List
		List<ComDomainVO> domainList = domainData.getVOList();
		//결과.
		return domainList;
	}	
	/**
	 * 회사 환경설정
	 * @param companyId
	 * @return
	 */
	public static ComConfigVO getCompanyConfig(String companyId) throws BusinessException{		
		//회사환경설정 DAO
		ComConfigDAO configDAO  = (ComConfigDAO)DAOFactory.getDAO(ComConfigDAO.class);
		//회사환경설정 VO
		ComConfigVO configVO = new ComConfigVO(companyId);
		//조회.
		SQLData configData = configDAO.select(configVO);
		//결과.
		return (ComConfigVO)configData.getVO();
	}
	
	/**
	 * [주소록]
	 * 입력받은 회사명에 대해 조직정보로 파싱 = 회사 리턴
	 * @param orgInfoVO
	 * @return
	 * @throws BusinessException
	 */
	public static OrgInfoVO parseCheckCompany(OrgInfoVO orgInfoVO) throws BusinessException{		
		//회사 QUERY DAO
		CompanyQueryDAO companyQueryDAO  = (CompanyQueryDAO)DAOFactory.getDAO(CompanyQueryDAO.class);
		
		//회사 정보 조회조건
		FormData formData = new FormData();
		// A non-empty orgId takes precedence; the name is matched only when the id is empty.
		if(!StringUtils.isEmpty(orgInfoVO.getOrgId())){
			formData.setObject("companyId", orgInfoVO.getOrgId());
		} else {
			formData.setObject("companyName", orgInfoVO.getOrgName());
		}
		
		//회사 조회.
		SQLData companyInfo = companyQueryDAO.selectParseCheck(formData);
		// ID나 이름으로 건수 1건에 못미칠때 	
		if(companyInfo.getRowCount() == 0){	
			// When nothing matched, the orgId value is retried as a company name with the id
			// condition cleared, so a name typed into the id field still resolves.
			formData.setObject("companyId", "");
			formData.setObject("companyName", orgInfoVO.getOrgId());
			//회사 조회.
			companyInfo = companyQueryDAO.selectParseCheck(formData);
		}
		
		//회사 이름 못찾은 경우처리(error 유무를 boolean 타입을 처리)
		if(companyInfo.getRowCount() == 1){
			// Exactly one match replaces id and name with the stored values. Zero matches clear
			// exist; several clear singleExist and leave id and name as given. Each branch sets
			// only its own flag.
			orgInfoVO.setOrgId(companyInfo.getString("companyId"));
			orgInfoVO.setOrgName(companyInfo.getString("companyName"));
		} else if(companyInfo.getRowCount() < 1) {
			orgInfoVO.setExist(false);
		} else if(companyInfo.getRowCount() > 1) {
			//같은 이름을 사용하는 회사가 두개 이상 존재하는 경우
			orgInfoVO.setSingleExist(false);
		}
		
		//결과.
		return orgInfoVO;
	}
	
	/**
	 * [주소록]
	 * 회사id에 소속된 회원정보 파싱 (회사검색시) / companyId 조직 넘어오면 그 하위 조직에 대해 파싱
	 * @param companyId 회사id
	 * @param orgBoundary 조직단위 경계
	 * @return
	 * @throws BusinessException
	 */
	public static List<OrgUserListVO> parseCompany(String companyId, String orgBoundary) throws BusinessException{
		//회사 QUERY DAO
		CompanyQueryDAO companyQueryDAO  = (CompanyQueryDAO)DAOFactory.getDAO(CompanyQueryDAO.class);
		//회사 하위 조직들에서 소속된 회원 정보 조회조건
		FormData formData = new FormData();
		// The status '1' and useYn 'Y' conditions are fixed; only companyId and orgBoundary come
		// from the caller.
		formData.setObject("companyId", companyId);
		formData.setObject("status", "1");
		formData.setObject("useYn", "Y");
		formData.setObject("orgBoundary", orgBoundary);
		
		//회사 하위 조직들에서 소속된 회원 정보 조회.
		SQLData companyMember = companyQueryDAO.queryParseCompany(formData);
		//결과.
		return companyMember.getVOList();
	}
		
	// 사이트 로고 이미지 아이디 조회.
	public static String getCompanyLogoFileId(String companyId) throws BusinessException{
		String logoFileId = "";
		
		FormData formData  = new FormData();
		formData.setObject("companyId", companyId);
		
		CompanyDAO companyDAO  = (CompanyDAO)DAOFactory.getDAO(CompanyDAO.class);
		//조회.
		SQLData sqlData = companyDAO.selectCompanyLogoFileId(formData);
		logoFileId = sqlData.getString("logofileid");	
		//로고 파일 아이디가 없는 경우
		if("".equals(logoFileId)){		
			// 사용중인 회사 목록의 첫번째 로고로 가져온다.
			formData.setObject("srchUseYn", "Y");		
			// formData still holds companyId, so this fallback list query runs with both companyId
			// and srchUseYn 'Y'. The logo id comes from row 0 of that result.
			sqlData = companyDAO.query(formData);
			logoFileId = sqlData.getString(0,"logofileid");	
		}
		return logoFileId;	
	}
}
