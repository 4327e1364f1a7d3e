package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.dao.ResourceDAO;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * 리소스 관련 서비스
 */
public class ResourceService {
	/**
	 * 리소스 목록 조회
	 * @param String : resTableName(리소스 테이블명), tableId(해당테이블 프라이머리키), refId(프라이머리키)
	 * @return List : 리소스 목록
	 * @exception BusinessException
	 */
	public static List<ResourceVO> getResourceList(String resTableName, String tableId, String refId) throws BusinessException {
		// Each call fetches its own DAO from the factory rather than holding one in a field.
		ResourceDAO queryDAO = (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);

		ResourceVO vo = new ResourceVO();
		vo.setResTableName(resTableName);
		vo.setTableId(tableId);
		vo.setRefId(refId);

		SQLData sqlData = queryDAO.query(vo);

		List<ResourceVO> vos;
		vos = sqlData.getVOList();

		// Every returned row is stamped with the requested table name, so the VOs carry it into
		// later delete or insert calls whatever the query filled in.
		for(ResourceVO res:vos){
			res.setResTableName(resTableName);
		}

		return vos;
	}

	/**
	 * 단일 리소스 정보 조회
	 * @param String : resTableName(리소스 테이블명), tableId(해당테이블 프라이머리키), refId(프라이머리키), locale(국가코드)
	 * @exception BusinessException
	 */
	public static ResourceVO getResource(String resTableName, String tableId, String refId, String locale ) throws BusinessException {
		ResourceDAO queryDAO = (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);

		ResourceVO vo = new ResourceVO();
		vo.setResTableName(resTableName);
		vo.setTableId(tableId);
		vo.setRefId(refId);
		vo.setLocale(locale);

		SQLData sqlData = queryDAO.query(vo);

		vo = (ResourceVO)sqlData.getVO();

		// getVO can give null when nothing matches; the name is set only on a found row, and null
		// goes back to the caller.
		if(vo != null){
			vo.setResTableName(resTableName);
		}

		return vo;
	}

	/**
	 * 로케일별 입력된 다국어 정보를 저장하기 위한 VO Array를 리턴한다.
	 * @param FormData 안에 담겨진 VO
	 * @return ResourceVO[] 리소스 Array
	 * @exception BusinessException
	 */
	public static ResourceVO[] makeResourceVO(FormData formData) throws BusinessException {
		ResourceVO[] resVOs = null;

		List<CodeVO> localeCdList = CodeService.getCdList("LOCALE"); // 전체 로케일 가져오기

		// With no LOCALE codes the method returns null, not an empty array; callers must check for
		// null before indexing.
		if(localeCdList != null && localeCdList.size() > 0){
			resVOs = new ResourceVO[localeCdList.size()];

			String resTableName	= formData.getString("_resTableName");		// 리소스정보 테이블명
			String tableId		= formData.getString("_tableId");			// 해당 프라이머릴키(COMPANY_ID, POSITION_ID 등)
			String refId		= formData.getString("_refId");				// data id
			String defaultLocale= formData.getString("_defaultLocale"); 	// 기본 로케일

			// The default-locale values are the fallback for every locale whose own field is
			// empty. If _name_ko is "A" and _name_en is blank with ko as default, the en entry's
			// name is also "A".
			String defaultName = formData.getString("_name_"+defaultLocale);			// 기본 로케일 에서의 명칭
			String defaultDescription = formData.getString("_description_"+defaultLocale); // 기본 로케일 에서의 설명
			String defaultEtcname1 = formData.getString("_localeEtcname1_"+defaultLocale);	// 기본 로케일 에서의 다국어 필드1
			String defaultEtcname2 = formData.getString("_localeEtcname2_"+defaultLocale);	// 기본 로케일 에서의 다국어 필드2
			String defaultEtcname3 = formData.getString("_localeEtcname3_"+defaultLocale);	// 기본 로케일 에서의 다국어 필드3
			String defaultEtcname4 = formData.getString("_localeEtcname4_"+defaultLocale);	// 기본 로케일 에서의 다국어 필드4
			String defaultEtcname5 = formData.getString("_localeEtcname5_"+defaultLocale);	// 기본 로케일 에서의 다국어 필드5

			// One VO per locale code, so resVOs[i] matches localeCdList.get(i) and the array
			// length equals the code count.
			for(int i=0; i<localeCdList.size(); i++) {
				String locale = localeCdList.get(i).getCd();

				// The fallback can itself be empty when the default locale's field was left blank.
				String name = StringUtils.isEmpty(formData.getString("_name_"+locale))? defaultName : formData.getString("_name_"+locale);			// 로케일 별 명칭
				String description = StringUtils.isEmpty(formData.getString("_description_"+locale))? defaultDescription : formData.getString("_description_"+locale);	// 로케일 별 설명
				String localeEtcname1 = StringUtils.isEmpty(formData.getString("_localeEtcname1_"+locale))? defaultEtcname1 : formData.getString("_localeEtcname1_"+locale);	// 로케일 별 다국어 필드1
				String localeEtcname2 = StringUtils.isEmpty(formData.getString("_localeEtcname2_"+locale))? defaultEtcname2 : formData.getString("_localeEtcname2_"+locale);	// 로케일 별 다국어 필드2
				String localeEtcname3 = StringUtils.isEmpty(formData.getString("_localeEtcname3_"+locale))? defaultEtcname3 : formData.getString("_localeEtcname3_"+locale);	// 로케일 별 다국어 필드3
				String localeEtcname4 = StringUtils.isEmpty(formData.getString("_localeEtcname4_"+locale))? defaultEtcname4 : formData.getString("_localeEtcname4_"+locale);	// 로케일 별 다국어 필드4
				String localeEtcname5 = StringUtils.isEmpty(formData.getString("_localeEtcname5_"+locale))? defaultEtcname5 : formData.getString("_localeEtcname5_"+locale);	// 로케일 별 다국어 필드5

				ResourceVO resVO = new ResourceVO();

				// SEQ는 매핑하지 않는다.
				resVO.setResTableName(resTableName);		// 리소스정보 테이블명
				resVO.setTableId(tableId);					// 해당 프라이머릴키(COMPANY_ID, POSITION_ID 등)
				resVO.setRefId(refId);						// data id
				resVO.setLocale(locale);					// 국가코드
				resVO.setName(name); 						// 명칭
				resVO.setDescription(description);			// 설명
				resVO.setEtcname1(localeEtcname1);			// 다국어 필드1
				resVO.setEtcname2(localeEtcname2);			// 다국어 필드2
				resVO.setEtcname3(localeEtcname3);			// 다국어 필드3
				resVO.setEtcname4(localeEtcname4);			// 다국어 필드4
				resVO.setEtcname5(localeEtcname5);			// 다국어 필드5

				resVOs[i] = resVO;
			}
		}else{
			return resVOs;
		}

		return resVOs;
	}

	/**
	 * 리소스정보 삭제 후 일괄 등록
	 * @param formData안에 담겨진 VO
	 * @return 등록 결과 건수 배열
	 * @exception BusinessException
	 */
	public static int[] addBatchResource(FormData formData) throws BusinessException {
		int rstDelCnt = 0;
		int[] rstInsCnt = null;

		ResourceDAO resDAO = (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);

		ResourceVO[] resVoArr = makeResourceVO(formData); // 동적 로케일에 대한 리소스 정보 VO Array 생성

		if(resVoArr != null && resVoArr.length > 0){
			// Deletion is keyed on the first element only; this works because makeResourceVO gives
			// every element the same table name, table id and ref id. The delete must run before
			// the insert, or the old locale rows remain beside the new ones. Only the insert
			// counts are returned, and null when there are no locales.
			rstDelCnt = resDAO.delete(resVoArr[0]); // 전체 삭제
			rstInsCnt = resDAO.insertBatch(resVoArr); // 로케일별 일괄 등록
		}

		return rstInsCnt;
	}
	// 사용자가 만든 리소스VO 배열을 삭제 및 등록한다
	public static int[] addBatchResource(ResourceVO[] resVoArr) throws BusinessException {
		int rstDelCnt = 0;
		int[] rstInsCnt = null;

		ResourceDAO resDAO = (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);

		if(resVoArr != null && resVoArr.length > 0){
			// Only the first element's keys decide what is deleted, so every element must share
			// its table name, table id and ref id.
			rstDelCnt = resDAO.delete(resVoArr[0]); // 전체 삭제
			rstInsCnt = resDAO.insertBatch(resVoArr); // 로케일별 일괄 등록
		}

		return rstInsCnt;
	}

	/**
	 * 대상 리소스의 다국어 정보 삭제하기
	 * @param resTableName		리소스 정보 테이블명
	 * @param tableId			대상 테이블 프라이머리키명
	 * @param refId				대상 테이블 프라이머리키
	 * @return 삭제된 건수
	 * @exception BusinessException
	 */
	public static int delMultiResource(String resTableName, String tableId, String refId) throws BusinessException {
		ResourceVO resVO = new ResourceVO();
		resVO.setResTableName(resTableName);
		resVO.setTableId(tableId);
		resVO.setRefId(refId);

		return delMultiResource(resVO);
	}

	public static int delMultiResource(ResourceVO resVO) throws BusinessException {

		int rstDelCnt = 0;

		ResourceDAO resDAO = (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);

		// A null VO deletes nothing and returns 0.
		if(resVO != null){
			rstDelCnt = resDAO.delete(resVO); // 전체 삭제
		}

		return rstDelCnt;
	}

	/**
	 * 대상 리소스의 다국어 정보 일괄 삭제하기
	 * @param resVO 삭제할 리소스 VO 목록
	 * @return 삭제 결과 건수 배열
	 * @exception BusinessException
	 */
	public static int[] delBatchResource(List<ResourceVO> resVO) throws BusinessException {

		int[] rstDelCnt = null;

		ResourceDAO resDAO = (ResourceDAO) DAOFactory.getDAO(ResourceDAO.class);

		// A null list returns null rather than an empty array.
		if(resVO != null){
			rstDelCnt = resDAO.delBatch(resVO); // 전체 삭제
		}

		return rstDelCnt;
	}
}
