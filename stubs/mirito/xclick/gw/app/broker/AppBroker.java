// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.broker;

import java.util.ArrayList;
import java.util.List;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.app.vo.AppIFVO;
import mirito.xclick.gw.app.vo.AppUserConfigVO;
import mirito.xclick.gw.app.vo.AppVO;
import mirito.xclick.gw.common.vo.TreeVO;
import org.apache.log4j.Logger;

/** 전자결재 모듈이 없으므로 결재 문서·결재선·수신처가 없다: 조회는 빈 결과, 결재 전용 작업은 "사용할 수 없음". */
public class AppBroker {

	private static final Logger log = Logger.getLogger(AppBroker.class);

	/** 결재 문서 정보: 없으므로 null. */
	public AppVO getAppInfo(String appId) throws BusinessException {
		return null;
	}

	/** 결재 연동(IF) 정보: 없으므로 null. */
	public AppIFVO getAppIfInfo(String appIfId, String locale) throws BusinessException {
		return null;
	}

	public List<TreeVO> getAppUserLineTree(String userId, String srchKeyword) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public List<TreeVO> getPubRcvTree(String companyId) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public List<TreeVO> getPsnRcvTree(String userId) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public List<TreeVO> getLdapRcvTree(String srchTarget, String srchKeyword) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public List<TreeVO> getLdapRcvSubTree(FormData formData) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public List<UserVO> getAppUserLineList(String userLineId) throws BusinessException {
		return new ArrayList<UserVO>();
	}

	public SQLData getPubRcvList(String pubRcvId, String docProcDeptId, String orderField, String sortCond) throws BusinessException {
		return new SQLData();
	}

	public SQLData getPsnRcvList(String userRcvId, String locale, String orderField, String sortCond) throws BusinessException {
		return new SQLData();
	}

	/** LDAP 수신처 테이블(검색 SQL 의 from 절): 결재 모듈이 없으므로 "사용할 수 없음". */
	public String getLdapTable(String useYn, boolean isSub) throws BusinessException {
		throw new BusinessException("approval (app) module is not available");
	}

	/** 사용자 결재 환경설정: 저장된 설정이 없으므로 빈 설정. */
	public AppUserConfigVO getAppUserConfig(String userId) throws BusinessException {
		AppUserConfigVO configVO = new AppUserConfigVO();
		configVO.setUserId(userId);
		return configVO;
	}

	/** 결재 모듈이 없으므로 저장할 곳이 없다. */
	public void saveAppUserConfig(AppUserConfigVO configVO) throws BusinessException {
		log.debug("approval module not available: user config of " + configVO.getUserId() + " not saved");
	}

	/** 결재 모듈이 없으므로 저장할 곳이 없다. */
	public void saveAppPasswd(FormData formData) throws BusinessException {
		log.debug("approval module not available: approval password not saved");
	}

	public void editSignImage(String userId, String delImgFileId, String newImgFileId) throws BusinessException {
		throw new BusinessException("approval (app) module is not available");
	}

	public void delSignImage(String userId, String delImgFileId) throws BusinessException {
		throw new BusinessException("approval (app) module is not available");
	}

	/** 처리할 결재 문서가 있는지: 없다. */
	public boolean isExistsTodoAppDoc(String authIdType, String authId) throws BusinessException {
		return false;
	}

	/** 부서에 연결된 결재 문서함이 있는지: 없다. */
	public boolean isAppDocBoxInDept(String deptId) throws BusinessException {
		return false;
	}

	/** 옮길 결재 문서함이 없다. */
	public void deptMoveAppDocBox(DeptVO orgDeptVO, DeptVO trgDeptVO) throws BusinessException {
	}

	/** 지울 결재 데이터가 없다. */
	public void delUserAppData(String userId) throws BusinessException {
	}
}
