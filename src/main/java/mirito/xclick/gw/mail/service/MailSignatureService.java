/*
 * Reads mail signatures through MailSignatureDAO. Both default-signature lookups first fetch the
 * user's mail config from MailUserConfigService to learn the default signature id, and then select
 * that signature. getDefaultSign returns the whole row as a MailSignatureVO, while
 * getDefaultSignature returns only its signatureFileId.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.vo.MailSignatureVO;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;

import java.util.List;

public class MailSignatureService {

    /**
     * <pre>
     * 사용자 서명 목록
     * </pre>
     */
    public static List<MailSignatureVO> getSignatureList(String userId, String companyId) throws BusinessException {
        MailSignatureDAO signDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
        // Only userId reaches the query, and the result's VO list is returned as is.
        SQLData listData = signDAO.querySignature(userId);
        return listData.getVOList();
    }

    /**
     * <pre>
     * 기본 서명 정보 조회
     * </pre>
     */
    public static MailSignatureVO getDefaultSign(String userId) throws BusinessException {
        MailSignatureDAO signDAO = (MailSignatureDAO)DAOFactory.getDAO(MailSignatureDAO.class);
        // The default signature id comes from the user's config, so this returns whatever
        // signature that config points to.
        MailUserConfigVO configVO = MailUserConfigService.getMailUserConfig(userId);
        String signatureId = configVO.getDefaultSignatureId();
        SQLData signData = signDAO.select(signatureId);
        return (MailSignatureVO)signData.getVO();
    }

    /**
     * <pre>
     * 기본 서명 정보 중에 서명 파일 ID 만 받아온다.
     * </pre>
     */
    public static String getDefaultSignature(String userId) throws BusinessException {
        MailSignatureDAO signDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
        // This repeats the config lookup and select of getDefaultSign, but only one column of the
        // row is used.
        MailUserConfigVO configVO = MailUserConfigService.getMailUserConfig(userId);
        String signatureId = configVO.getDefaultSignatureId();
        SQLData signData = signDAO.select(signatureId);
        // "" is the fallback given to getString for when the row has no signatureFileId value.
        return signData.getString("signatureFileId", "");
    }
}
