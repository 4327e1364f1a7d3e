/*
 * Lazily creates one shared manager that reads document class lists from the database, using the
 * current thread's user locale or the default locale when no user is set, and returns the DAO's
 * rows as value objects.
 */
package mirito.xclick.edms.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.vo.EDMSDocClassVO;

import java.util.List;

public class EDMSDocClassMgr  {

	/**
	 * Volatile lets threads that skip the lock see a fully built instance.
	 */
	private static volatile EDMSDocClassMgr instance = null;
    public static EDMSDocClassMgr getInstance() {
        if (instance == null) {
            synchronized (EDMSDocClassMgr.class) {
                // Second check stops two threads that both passed the first check from creating
                // two instances.
                if (instance == null) {
                	instance = new EDMSDocClassMgr();
                }
            }
        }
        return instance;
    }


    // 从DB中读取文档分类列表，使用当前用户的语言，无用户时使用默认语言
    public List<EDMSDocClassVO> listDocClass(String pUseYn,String companyId) throws BusinessException {
        String locale = ConstantsManager.getDefaultLocale();
        // The user is read twice, so the null check and the locale read are separate calls.
        if (XClickContext.getUser() != null)
            locale = XClickContext.getUser().getLocale();
        return listDocClass(pUseYn, locale, companyId);
    }

    private List<EDMSDocClassVO> listDocClass(String pUseYn, String pLocale,String companyId)
            throws BusinessException {
        EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
        // Fresh query parameters; useYn passes through unchanged, e.g. "ALL" from the facade.
        FormData formData = new FormData();
        formData.setObject("useYn", pUseYn);
        formData.setObject("companyId", companyId);
        formData.setLocale(pLocale);
        SQLData sqldata = docClassDAO.query(formData);
        return sqldata.getVOList();
    }

}
