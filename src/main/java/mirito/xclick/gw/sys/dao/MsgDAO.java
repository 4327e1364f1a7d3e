package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * 다국어 메시지 DAO 클래스.
 */
public class MsgDAO extends BaseDAO {
	/** XML파일명 */
	private static final String MsgDAO_XML = "GW-SYS-MsgDAO";

	private static String orderColumn(String orderField) {
		return (orderField != null && orderField.matches("[A-Za-z0-9_.]+")) ? orderField : null;
	}

	private static boolean isSrch(String value) {
		return !StringUtils.isEmpty(value) && !"ALL".equals(value) && !"*".equals(value);
	}

	/**
	 * 메시지 목록 조회(페이징)
	 * @param formData srchSysType, srchMsgTypeResource, srchLocale, srchUseYn, srchTarget, srchKeyword
	 * @return 메시지 목록
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			String orderField = orderColumn(formData.getOrderField());

			buf.appendXml("//query/select")
			   .appendXml("//query/condition-sysType", isSrch(formData.getString("srchSysType")))
			   .appendXml("//query/condition-msgType", isSrch(formData.getString("srchMsgTypeResource")))
			   .appendXml("//query/condition-locale", isSrch(formData.getString("srchLocale")))
			   .appendXml("//query/condition-useYn", isSrch(formData.getString("srchUseYn")))
			   .appendXml("//query/condition-srchTarget", !StringUtils.isEmpty(formData.getString("srchKeyword")));

			if(StringUtils.isEmpty(orderField)){
				buf.appendXml("//query/orderby");
			}else{
				buf.append("ORDER BY ").append(formData.isOrderAsc()?orderField.concat(" asc"):orderField.concat(" desc "));
			}
			datasource.setReturnVO(MsgVO.class);
			return datasource.query(buf.toString(), formData.getMap(), formData.getCurrPage(), formData.getUserListCnt());
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 메시지 상세 조회
	 * @param formData srchMsgId, srchLocale(없으면 모든 locale)
	 * @return 메시지 정보
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//select/select")
			   .appendXml("//select/condition-locale", !StringUtils.isEmpty(formData.getString("srchLocale")));
			datasource.setReturnVO(MsgVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 메시지ID의 모든 locale 메시지 삭제
	 * @param msgVO msgId
	 * @return 적용건수
	 * @throws BusinessException
	 */
	public int delete(MsgVO msgVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), msgVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 메시지 일괄 등록
	 * @param msgVOs
	 * @return 적용건수
	 * @throws BusinessException
	 */
	public int[] insertBatch(MsgVO[] msgVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), msgVOs);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 메시지 일괄 등록
	 * @param msgVOs
	 * @return 적용건수
	 * @throws BusinessException
	 */
	public int[] insertBatch(List<MsgVO> msgVOs) throws BusinessException {
		return insertBatch(msgVOs.toArray(new MsgVO[msgVOs.size()]));
	}

	/**
	 * 메시지 사용여부 일괄 수정(메시지ID의 모든 locale)
	 * @param msgVOs msgId, useYn, chgUserId, chgDate
	 * @return 적용건수
	 * @throws BusinessException
	 */
	public int[] updateBatch(MsgVO[] msgVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//updateBatch");
			return datasource.update(buf.toString(), msgVOs);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 서비스용 메시지 목록 조회(MessageServiceManager 로딩)
	 * @param msgVO msgId("ALL"이면 전체), useYn("ALL"이면 전체)
	 * @return 메시지 목록
	 * @throws BusinessException
	 */
	public SQLData queryService(MsgVO msgVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//queryService/select")
			   .appendXml("//queryService/condition-msgId", isSrch(msgVO.getMsgId()))
			   .appendXml("//queryService/condition-useYn", isSrch(msgVO.getUseYn()));
			datasource.setReturnVO(MsgVO.class);
			return datasource.query(buf.toString(), msgVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 엑셀 다운로드용 메시지 목록 조회
	 * @param formData sheetLocale
	 * @return 메시지 목록
	 * @throws BusinessException
	 */
	public SQLData queryForExcelDownload(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//queryForExcelDownload");
			datasource.setReturnVO(MsgVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 엑셀 업로드 전체 삭제 모드: 각 VO의 locale에 해당하는 메시지를 모두 삭제
	 * @param msgVOs locale
	 * @return 적용건수
	 * @throws BusinessException
	 */
	public int[] deleteLocaleBatch(List<MsgVO> msgVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MsgDAO_XML);
			buf.appendXml("//deleteLocale");
			return datasource.update(buf.toString(), msgVOs);
		} finally {
			if(datasource != null) datasource.close();
		}
	}
}
