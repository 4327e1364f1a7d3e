/*
 * Backs the screens that configure a company's title options per title type: listing them,
 * checking whether one may be switched off, and saving them in one batch. listTitleOpt loads
 * stored options and, when the company has none, builds defaults from the TITLE_TYPE code list and
 * reports batchMode "ADD" instead of "EDIT". editBatchTitleOpt reads a batchMode form field with
 * those same values to choose between insert and update. It then queues each saved row to the sync
 * module when syncing is on. Framework XClickExceptions are logged and rethrown as
 * BusinessException.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.TitleOptDAO;
import mirito.xclick.gw.acl.service.TitleService;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.acl.SyncTITLEOPTProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TitleOptFacade extends BaseFacade {

	/**
	 * Logging
	 */
	private final static Logger log = Logger.getLogger(TitleOptFacade.class.getName());

	/**
	 * <pre>
	 * 회면설명 : 직위/직책 설정 목록 화면
	 * 메소드명 : listTitleOpt
	 * </pre>
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listTitleOpt(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			String companyId = formData.getString("companyId");
			String batchMode = "EDIT";

			List<TitleOptVO> titleTypeList = TitleService.getTitleTypeList(companyId, "ALL");
			// An empty list means the company has no stored options yet. Defaults are built from
			// the code table and the mode becomes "ADD", so a later save inserts rows rather than
			// updating missing ones.
			if(titleTypeList.size() == 0){
				List<CodeVO> codeList = SysBrokerFactory.getBroker().getCdList("TITLE_TYPE");
				titleTypeList = makeNewTitleOptVO(companyId, codeList);
				batchMode = "ADD";
			}

			svrData.setObject("titleTypeList", titleTypeList);
			svrData.setObject("batchMode", batchMode);

		} catch(XClickException e) { // 시스템 예외처리
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * TITLE_TYPE 미사용으로 전환해도 되는지 확인한다.
	 *
	 * <pre>
	 * 메소드명 : chkUnUsePosbYnAjax
	 * </pre>
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 *
	 * @throws BusinessException
	 */
	public void chkUnUsePosbYnAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			TitleOptDAO titleOptDAO = (TitleOptDAO)DAOFactory.getDAO(TitleOptDAO.class);

			// The form is filled in place and then passed whole to the DAO as its parameters.
			// companyId falls back to the session user's company when the request omits it.
			formData.setObject("companyId", formData.getString("companyId", user.getCompanyId()));
			formData.setObject("useYn", "Y");

			boolean isValid = titleOptDAO.isUseTitle(formData);
			// The boolean reaches the page as the string "true" or "false" under the key "result".
			String rtnStr = JSONObject.makeJSONString("result", String.valueOf(isValid));
			svrData.setObject("ajax_result_data", rtnStr);
		} catch (XClickException e) { // 시스템 예외처리
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * <pre>
	 * 회면설명 : 직위/직책 일괄 수정 처리
	 * 메소드명 : editBatchTitleOpt
	 * </pre>
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editBatchTitleOpt(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			// When the transaction check fails, nothing is saved. An empty TitleOptVO is exposed
			// instead, so the page can render a blank form.
			if(formData.isValidTransaction()) {
				TitleOptDAO titleOptDAO = (TitleOptDAO) DAOFactory.getDAO(TitleOptDAO.class);

				TitleOptVO[] titleOptVOList = makeTitleOptList(formData);

				// Only the exact value "EDIT" updates; any other batchMode inserts.
				if(formData.getString("batchMode").equals("EDIT")){
					titleOptDAO.updateBatch(titleOptVOList);
				}else{
					titleOptDAO.insertBatch(titleOptVOList);
				}

				///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				// 연동관련 로직
				///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				// Sync Module 사용여부
				boolean isSync = ConstantsManager.isSync();
				// Rows are pushed only when global sync is on and the TITLEOPT module is
				// registered. Each row is queued separately with a sync type that matches the
				// database operation just performed.
				if(isSync && SyncServiceManager.getInstance().isSyncModule("TITLEOPT") && titleOptVOList != null){
					String syncType = "";
					if(formData.getString("batchMode").equals("EDIT")){
						syncType = "EDIT";
					}else{
						syncType = "ADD";
					}

					for(TitleOptVO vo : titleOptVOList){
						SyncTITLEOPTProcess.addSyncModule(vo, syncType, null, user);
					}
				}
			}else{
				svrData.setObject("titleOptVO", new TitleOptVO());
			}
		} catch(XClickException e) { // 시스템 예외처리
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * DB 등록할 TitleOptVO 만든다.
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	private TitleOptVO[] makeTitleOptList(FormData formData) throws BusinessException {
		// These six arrays are parallel: index i in each describes one row. The row count comes
		// from titleOptId alone, so a shorter array raises ArrayIndexOutOfBoundsException. A
		// non-numeric sortno raises NumberFormatException; neither is an XClickException.
		String[] titleOptId = (String[]) formData.getObject("titleOptId");
		String[] useYn = (String[]) formData.getObject("useYnDatas");
		String[] appUseYn = (String[]) formData.getObject("appUseYnDatas");
		String[] repTitleYn = (String[]) formData.getObject("repTitleYnDatas");
		String[] titleType = (String[]) formData.getObject("titleType");
		String[] sortNo = (String[]) formData.getObject("sortno");

		int len = titleOptId.length;
		TitleOptVO[] rtnList = new TitleOptVO[len];
		for (int i = 0; i < len; i++) {
			TitleOptVO tmpVO = new TitleOptVO();
			// The single companyId form field is applied to every row.
			tmpVO.setCompanyId(formData.getString("companyId"));
			tmpVO.setTitleOptId(titleOptId[i]);
			tmpVO.setUseYn(useYn[i]);
			tmpVO.setAppUseYn(appUseYn[i]);
			tmpVO.setRepTitleYn(repTitleYn[i]);
			tmpVO.setTitleType(titleType[i]);
			tmpVO.setSortNo(Integer.parseInt(sortNo[i]));
			rtnList[i] = tmpVO;
		}
		return rtnList;
	}

	/**
	 * @param companyId
	 * @param codeList
	 * @return
	 */
	private List<TitleOptVO> makeNewTitleOptVO(String companyId, List<CodeVO> codeList) {

		// For company C1 and codes X then Y, this yields ids C1X and C1Y with sortNo 1 and 2. Both
		// rows get useYn "N", and only the first gets appUseYn and repTitleYn "Y". An empty code
		// list yields an empty list.
		List<TitleOptVO> optList = new ArrayList<TitleOptVO>();
		int idx = 1;
		for(CodeVO codeVO : codeList){
			TitleOptVO tmpVO = new TitleOptVO();
			tmpVO.setCompanyId(companyId);
			tmpVO.setTitleOptId(companyId + codeVO.getCd());
			tmpVO.setTypeName(codeVO.getCdName());
			tmpVO.setUseYn("N");
			tmpVO.setAppUseYn(idx == 1 ? "Y":"N");
			tmpVO.setRepTitleYn(idx == 1 ? "Y":"N");
			tmpVO.setTitleType(codeVO.getCd());
			tmpVO.setSortNo(idx++);
			optList.add(tmpVO);
		}
		return optList;
	}

}
