/*
 * Sends two kinds of document-class updates to a DAO obtained from DAOFactory. editEDMSFormId
 * fills a value object with the class id, form id and changing user. disableDocClassUdfForm sends
 * only the form id in a FormData. Neither method keeps state, so they can be called in any order.
 */
package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.vo.EDMSDocClassVO;

public class EDMSDocClassService {

	/**
	 * 문서양식 아이디 변경
	 * @param docClassId
	 * @param formId
	 * @param chgUserId
	 * @return
	 * @throws BusinessException
	 */
	public static int editEDMSFormId(String docClassId, String formId, String chgUserId) throws BusinessException {

		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
		EDMSDocClassVO docClassVO = new EDMSDocClassVO();

		docClassVO.setDocClassId(docClassId);
		docClassVO.setUdfFormId(formId);
		docClassVO.setChgUserId(chgUserId);

		// The DAO's return value is passed back unchanged; this method adds no check of its own.
		return docClassDAO.updateFormId(docClassVO);
	}

	/**
	 * 문서양식 사용안함 처리
	 * @param formId
	 * @throws BusinessException
	 */
	public static void disableDocClassUdfForm(String formId) throws BusinessException {

		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);

		FormData formData = new FormData();
		// Only the form id is sent, under the key "udfFormId"; no class id or user is included.
		formData.setObject("udfFormId", formId);
		docClassDAO.updateUdfFormDisable(formData);
	}
}
