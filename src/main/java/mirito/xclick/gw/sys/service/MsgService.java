package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ObjectCreateException;
import mirito.framework.io.FormData;
import mirito.framework.listener.XClickClassLoader;
import mirito.xclick.gw.sys.business.MsgInstanceNotifyMgr;
import mirito.xclick.gw.sys.dao.MsgDAO;
import mirito.xclick.gw.sys.vo.MsgVO;

import java.util.List;

/**
 * 
 * <h3>메세지 서비스 Class</h3>
 *
 */
public class MsgService {

	public static List<MsgVO> getMessageList()
			throws BusinessException {
		return getMessageList("ALL");
	}

	public static List<MsgVO> getMessageList(String msgId)
			throws BusinessException {

		try {

			MsgDAO messageDAO = (MsgDAO) XClickClassLoader.getInstance().newDAO(MsgDAO.class);
			MsgVO msgVO = new MsgVO();
			msgVO.setMsgId(msgId);
			msgVO.setUseYn("ALL");

			SQLData sqldata = messageDAO.queryService(msgVO);

			return sqldata.getVOList();
		} catch (ObjectCreateException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}

	}

	/**
	 * 메세지 코드 리스트
	 * 
	 * @param srchSysType
	 *            선택한 시스템구분값
	 * @param srchMsgTypeResource
	 *            선택한 메세지종류(시스템/업무)값
	 * @param srchLocale
	 *            선택한 로켈값
	 * @param srchUseYn
	 *            선택한 사용여부값
	 * @param srchTarget
	 *            검색구분
	 * @param srchKeyword
	 *            검색어
	 * @param orderField
	 *            정렬컬럼명
	 * @param orderType
	 *            오름/내림차순 구분값
	 * @param currPage
	 *            현재 페이지값
	 * @param listSize
	 *            리스트당 페이지사이즈(row)
	 * @return 메세지 코드 리스트
	 * @throws BusinessException
	 */
	public static SQLData getMessageList(String srchSysType,
			String srchMsgTypeResource, String srchLocale, String srchUseYn,
			String srchTarget, String srchKeyword, String orderField,
			String orderType, String currPage, String listSize)
			throws BusinessException {
		MsgDAO msgDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);
		FormData formData = new FormData();
		formData.setObject("srchSysType", srchSysType);
		formData.setObject("srchMsgTypeResource", srchMsgTypeResource);
		formData.setObject("srchLocale", srchLocale);
		formData.setObject("srchUseYn", srchUseYn);
		formData.setObject("srchTarget", srchTarget);
		formData.setObject("srchKeyword", srchKeyword);
		formData.setObject("sort_column", orderField);
		formData.setObject("sort_cond", orderType);
		formData.setObject("currpage_no", currPage);
		formData.setObject("paging_listcnt", listSize);
		return msgDAO.query(formData);
	}

	/**
	 * 메세지 등록
	 * 
	 * @param msgList
	 *            메세지VO 리스트
	 * @param tokenid
	 *            정합성토큰정보
	 * @throws BusinessException
	 */
	public static void addMessage(List<MsgVO> msgList, String tokenid) throws BusinessException {
		
		MsgDAO msgDAO = (MsgDAO) DAOFactory.getDAO(MsgDAO.class);
		msgDAO.insertBatch(msgList);
		
		//현재 인스턴스의 메세지 재로딩
		MessageServiceManager.getInstance().reload();
		
		//다른 인스턴스에 메세지 재로딩 통지
		String webapp = XClickContext.getRequest().getContextPath();
        MsgInstanceNotifyMgr im = new MsgInstanceNotifyMgr(webapp);
        im.msgReload("msgReload", tokenid);
	}

}
