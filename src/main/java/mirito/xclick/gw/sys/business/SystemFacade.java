package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.bbs.broker.BBSBrokerFactory;
import mirito.xclick.gw.sys.dao.ZipDAO;
import mirito.xclick.gw.sys.vo.NotifyVO;
import mirito.xclick.gw.vote.broker.VoteBrokerFactory;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 유틸리티 업무 클래스
 * 
 */
public class SystemFacade extends BaseFacade {
	
	/** log4j를 위한 log 변수 */
	private static final Logger log = Logger.getLogger(SystemFacade.class.getName());
	
	/**
	 * 우편번호 목록을 조회한다.(팝업용)
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param sessionUser 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void listZip(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
    	
		ZipDAO zipDAO = (ZipDAO)DAOFactory.getDAO(ZipDAO.class);
		SQLData listData = zipDAO.listZip(formData);
		svrData.setObject("zipList", listData);
		
	}
	
	/**
	 * 도로명 우편번호 목록을 조회한다.(팝업용)
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param sessionUser 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void listRoadZip(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
    	
		ZipDAO zipDAO = (ZipDAO)DAOFactory.getDAO(ZipDAO.class);
		String schrSido=formData.getString("selectSido");
		// If the sido value contains "-", only the part before the first "-" is passed to the
		// query. For example, "A-B" becomes "A". A value without "-" is passed unchanged.
		int schrSidoIndex=schrSido.indexOf("-");
		if(schrSidoIndex>-1)
			formData.setObject("selectSido", schrSido.substring(0,schrSidoIndex));
		SQLData listData = zipDAO.queryRoadZip(formData);
		// Both zip lookups store their result under the same key, zipList, so one view can read
		// either.
		svrData.setObject("zipList", listData);
		
	}
	
	/**
	 * 팝업창으로 보여줄 통지 정보를 모두 로드한다.
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param sessionUser 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void loadNotifyPopup(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
		
		List<NotifyVO> notifyList = new ArrayList<NotifyVO>();
		List<NotifyVO> bbsList = BBSBrokerFactory.getBroker().getNotifyList(sessionUser);
		List<NotifyVO> voteList = VoteBrokerFactory.getBroker().getNotifyList(sessionUser);
		// Either broker may return null, and a null list is skipped. The stored list is therefore
		// never null, only possibly empty. Board entries always come before vote entries.
		if(bbsList != null) {
			notifyList.addAll(bbsList);
		}
		if(voteList != null) {
			notifyList.addAll(voteList);
		}
		svrData.setObject("notifyList", notifyList);
		
		
	}
	
	/**
	 * 시,도 주소 목록을 모두 가져온다.
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param sessionUser 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void listSido(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
    	
		ZipDAO zipDAO = (ZipDAO)DAOFactory.getDAO(ZipDAO.class);
		SQLData listData = zipDAO.querySido(formData);
		svrData.setObject("sidoList", listData);
		
	}
	
	/**
	 * 시/구/군 주소 목록을 JSON 포맷으로 가져온다.
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param sessionUser 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void listSigunguAjax(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException, JSONException {
    	
		ZipDAO zipDAO = (ZipDAO)DAOFactory.getDAO(ZipDAO.class);
		SQLData listData = zipDAO.querySigungu(formData);
		// The rows are serialized to a JSON string and stored under ajax_result_data. The other
		// list handlers here store the row data object itself.
		String jsonStr = JSONObject.toJSONString(listData);
		svrData.setObject("ajax_result_data", jsonStr);
		
	}
	
}
