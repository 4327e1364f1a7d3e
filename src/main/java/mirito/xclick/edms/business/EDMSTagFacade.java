/*
 * Answers an autocomplete ajax call with the tags used most often in the user's company, as a JSON
 * string. The number of tags comes from system configuration.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSTagDAO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

public class EDMSTagFacade extends BaseFacade {

	public void listFreqTagAjax(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException {
		EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);

		// The count is read from configuration on each call, and "10" is used when no value is
		// set.
		String listCntStr = ConfigServiceManager.getInstance().getValue("xclick-system",
				"//edms/tag/autocomplete-cnt");

		if (listCntStr == null)
			listCntStr = "10";

		formData.setObject("listCnt", listCntStr);
		formData.setObject("companyId", user.getCompanyId());

		final SQLData sqldata = tagDAO.queryFreqTag(formData);

		// The query result is serialized to JSON and returned under "ajax_result_data".
		svrData.setObject("ajax_result_data", JSONObject.toJSONString(sqldata));
	}
}
