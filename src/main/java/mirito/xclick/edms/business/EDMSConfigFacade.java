package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSUserConfigDAO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;

/**
 * 配置
 */
public class EDMSConfigFacade extends BaseFacade {

    /**
     * 查看用户配置
     * @param formData 请求数据格式<br/>
     * @param svrData 响应数据格式<br/>
     * @param user 用户会话<br/>
     * @throws BusinessException 业务异常.<br/>
     */
    public void viewUserConfig(FormData formData, SvrData svrData, SessionUser user)
                            throws BusinessException {
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());
        svrData.setObject("userConfigVO", configVO);
    }

    /**
     * 修改用户配置
     * @param formData 请求数据格式<br/>
     * @param svrData 响应数据格式<br/>
     * @param user 用户会话<br/>
     * @throws BusinessException 业务异常.<br/>
     */
    public void editUserConfig(FormData formData, SvrData svrData, SessionUser user)
                            throws BusinessException {
        EDMSUserConfigVO configVO = (EDMSUserConfigVO) formData;
        configVO.setUserId(user.getUserId());
        EDMSUserConfigDAO dao = (EDMSUserConfigDAO) DAOFactory.getDAO(EDMSUserConfigDAO.class);
        dao.update(configVO);
    }
}
