package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.dao.CodeQueryDAO;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.GrpCdVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;

/**
 * <h3>코드 Service Class</h3>
 */
public class CodeService {

	// Resource 무한 증가를 방지하기 위해 LRUMap으로 캐쉬한다.
	private static Map codeMap = Collections.synchronizedMap(new LRUMap(50));

	/**
	 * 그룹 코드별 코드리스트 반환
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @return 그룹 코드별 코드리스트
	 * @throws BusinessException
	 */
	public static List<CodeVO> getCdList(String grpCd)
			throws BusinessException {
		SessionUser _user = XClickContext.getUser();
		String userLocale = _user.getLocale();
		return getCdList(grpCd, userLocale, "Y");
	}

	/**
	 * 그룹 코드별 코드리스트 반환
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @param locale
	 *            로켈
	 * @return 그룹 코드별 코드리스트
	 * @throws BusinessException
	 */
	public static List<CodeVO> getCdList(String grpCd, String locale)
			throws BusinessException {
		return getCdList(grpCd, locale, "Y");
	}

	/**
	 * 그룹 코드별 코드리스트 반환
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @param locale
	 *            로켈
	 * @param useYn
	 *            사용여부
	 * @return 그룹 코드별 코드리스트
	 * @throws BusinessException
	 */
	public static List<CodeVO> getCdList(String grpCd, String locale,
			String useYn) throws BusinessException {
		String key = grpCd.concat(locale).concat(useYn);
		if (codeMap.get(key) == null) {
			FormData formData = new FormData();
			formData.setObject("grpCd", grpCd);
			formData.setObject("locale", locale);
			formData.setLocale(locale);
			formData.setObject("useYn", useYn);
			List<CodeVO> codeList = getCdList(formData);
			codeMap.put(key, codeList);
			return deepCopy(codeList);
		}
		return deepCopy((List<CodeVO>) codeMap.get(key));
	}

	/**
	 * 그룹 코드별 코드리스트 반환
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @param etcparam1
	 *            기타파라미터1
	 * @param etcparam2
	 *            기타파라미터2
	 * @param etcparam3
	 *            기타파라미터3
	 * @param etcparam4
	 *            기타파라미터4
	 * @param etcparam5
	 *            기타파라미터5
	 * @return 그룹 코드별 코드리스트
	 * @throws BusinessException
	 */
	public static List<CodeVO> getCdList(String grpCd, String etcparam1,
			String etcparam2, String etcparam3, String etcparam4,
			String etcparam5) throws BusinessException {
		SessionUser _user = XClickContext.getUser();
		String userLocale = _user.getLocale();
		etcparam1 = (etcparam1 == null) ? "" : etcparam1;
		etcparam2 = (etcparam2 == null) ? "" : etcparam2;
		etcparam3 = (etcparam3 == null) ? "" : etcparam3;
		etcparam4 = (etcparam4 == null) ? "" : etcparam4;
		etcparam5 = (etcparam5 == null) ? "" : etcparam5;
		return getCdList(grpCd, userLocale, "Y", etcparam1, etcparam2,
				etcparam3, etcparam4, etcparam5);
	}

	/**
	 * 그룹 코드별 코드리스트 반환
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @param locale
	 *            로켈
	 * @param useYn
	 *            사용여부
	 * @param etcparam1
	 *            기타파라미터1
	 * @param etcparam2
	 *            기타파라미터2
	 * @param etcparam3
	 *            기타파라미터3
	 * @param etcparam4
	 *            기타파라미터4
	 * @param etcparam5
	 *            기타파라미터5
	 * @return 그룹 코드별 코드리스트
	 * @throws BusinessException
	 */
	public static List<CodeVO> getCdList(String grpCd, String locale,
			String useYn, String etcparam1, String etcparam2, String etcparam3,
			String etcparam4, String etcparam5) throws BusinessException {
		FormData formData = new FormData();
		formData.setObject("grpCd", grpCd);
		formData.setObject("locale", locale);
		formData.setLocale(locale);
		formData.setObject("useYn", useYn);
		formData.setObject("etcparam1", etcparam1);
		formData.setObject("etcparam2", etcparam2);
		formData.setObject("etcparam3", etcparam3);
		formData.setObject("etcparam4", etcparam4);
		formData.setObject("etcparam5", etcparam5);
		List<CodeVO> codeList = getCdList(formData);
		return deepCopy(codeList);
	}

	/**
	 * Object copy list
	 * 
	 * @param orgCdList
	 *            원본 리스트
	 * @return 복사된 리스트
	 */
	public static List<CodeVO> deepCopy(List<CodeVO> orgCdList) {

		List<CodeVO> cpList = new ArrayList<CodeVO>(orgCdList.size());
		CodeVO cpCd;
		for (CodeVO cd : orgCdList) {
			cpCd = new CodeVO();
			cpCd.setCd(cd.getCd());
			cpCd.setCdName(cd.getCdName());
			cpCd.setCdSysId(cd.getCdSysId());
			cpCd.setEtcParam1(cd.getEtcParam1());
			cpCd.setEtcParam2(cd.getEtcParam2());
			cpCd.setEtcParam3(cd.getEtcParam3());
			cpCd.setEtcParam4(cd.getEtcParam4());
			cpCd.setEtcParam5(cd.getEtcParam5());
			cpCd.setGrpCd(cd.getGrpCd());
			cpCd.setGrpCdName(cd.getGrpCdName());
			cpCd.setLocale(cd.getLocale());
			cpCd.setUseYn(cd.getUseYn());
			cpCd.setSortNo(cd.getSortNo());
			cpCd.setDescription(cd.getDescription());
			cpList.add(cpCd);
		}
		return cpList;
	}

	public static void clearCodeMap(String grpCd) {
		String[] keys = (String[]) codeMap.keySet().toArray(
				new String[codeMap.size()]);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith(grpCd)) {
				codeMap.remove(keys[i]);
			}
		}
	}

	public static void clearCodeMap(GrpCdVO[] grpCdList) {
		String[] keys = (String[]) codeMap.keySet().toArray(
				new String[codeMap.size()]);
		for (int i = 0; i < keys.length; i++) {
			for (int j = 0; j < grpCdList.length; j++) {
				if (keys[i].startsWith(grpCdList[j].getGrpCd())) {
					clearCodeMap(keys[i]);
				}
			}
		}
	}

	public static void clearCodeMap(CodeVO[] cdList) {
		String key;
		// 순회 중 삭제가 일어나므로 키 목록의 복사본으로 순회한다.
		Iterator itr = new ArrayList(codeMap.keySet()).iterator();
		while (itr.hasNext()) {
			key = (String) itr.next();
			for (int i = 0; i < cdList.length; i++) {
				if (key.startsWith(cdList[i].getGrpCd())) {
					clearCodeMap(key);
				}
			}
		}
	}

	public static void clearCodeMap() {
		codeMap.clear();
	}

	/**
	 * 코드조회
	 * 
	 * @param formData
	 *            조회조건(그룹코드, 로켈 등)
	 * @return 해당로켈에 따른 그룹코드를 갖고있는 코드 List
	 * @throws BusinessException
	 */
	public static List<CodeVO> getCdList(FormData formData) throws BusinessException {
		CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
		SQLData sqlData = queryDAO.queryCdList(formData);
		return sqlData.getVOList();
	}

	/**
	 * 게시판 헤더코드 조회
	 * 
	 * @param srchSysType
	 *            선택한 시스템구분값
	 * @param srchUseYn
	 *            선택한 사용여부값
	 * @param srchTarget
	 *            검색구분
	 * @param srchKeyword
	 *            검색어
	 * @param orderField
	 *            정렬컬럼명
	 * @param isOrderAsc
	 *            오더구분(오름/내림차순)
	 * @return 게시판 헤더코드 리스트
	 * @throws BusinessException
	 */
	public static SQLData getBBSHeaerList(String srchSysType,
			String srchUseYn, String srchTarget, String srchKeyword,
			String orderField, boolean isOrderAsc) throws BusinessException {
		CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
		FormData srchFormData = new FormData();
		srchFormData.setObject("srchSysType", srchSysType).setObject(
				"srchUseYn", srchUseYn).setObject("srchTarget", srchTarget)
				.setObject("srchKeyword", srchKeyword).setObject("sort_column",
						orderField).setObject("isOrderAsc", isOrderAsc);

		return queryDAO.queryBBSHeaderCode(srchFormData);
	}

	/**
	 * 코드정보 조회
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @param cd
	 *            코드
	 * @param locale
	 *            로켈
	 * @param useYn
	 *            사용여부
	 * @return 코드정보
	 * @throws BusinessException
	 */
	public static CodeVO getCdInfo(String grpCd, String cd, String locale,
			String useYn) throws BusinessException {
		CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
		FormData formData = new FormData();
		formData.setObject("grpCd", grpCd).setObject("cd", cd).setObject(
				"locale", locale).setObject("useYn", useYn);

		SQLData sqlData = queryDAO.selectCode(formData);
		return (CodeVO) sqlData.getVO();
	}

	/**
	 * 코드정보 조회
	 * 
	 * @param grpCd
	 *            그룹코드
	 * @param cd
	 *            코드
	 * @param locale
	 *            로켈
	 * @return 코드정보
	 * @throws BusinessException
	 */
	public static CodeVO getCdInfo(String grpCd, String cd, String locale)
			throws BusinessException {
		return getCdInfo(grpCd, cd, locale, "Y");
	}

	public static List<CodeVO> getMergeCdList(List<CodeVO> list1,
			List<CodeVO> list2) throws BusinessException {
		Map<String, CodeVO> dupRemoveMap = new HashMap<String, CodeVO>();
		List<CodeVO> mergeList = new ArrayList<CodeVO>();

		CodeVO tempCodeVO = null;
		CodeVO listCodeVO = null;

		for (int i = 0; i < list1.size(); i++) {
			listCodeVO = list1.get(i);
			tempCodeVO = dupRemoveMap.get(listCodeVO.getCd());
			if (tempCodeVO == null) {
				mergeList.add(listCodeVO);
				dupRemoveMap.put(listCodeVO.getCd(), listCodeVO);
			}
		}

		for (int i = 0; i < list2.size(); i++) {
			listCodeVO = list2.get(i);
			tempCodeVO = dupRemoveMap.get(listCodeVO.getCd());
			if (tempCodeVO == null) {
				mergeList.add(listCodeVO);
				dupRemoveMap.put(listCodeVO.getCd(), listCodeVO);
			}
		}

		return mergeList;
	}
}
