/*
 * Records, per sender, the individual people a mail was sent to. procSendHistory gathers the TO,
 * CC and BCC receivers of a MailVO and keeps only EMAIL and USER entries with a non-empty id. It
 * sorts them into new and existing history rows by asking the DAO, writes both batches, and then
 * asks the DAO to prune old history for the sender with a configured count. getSendHistory reads
 * that history back for one user.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.dao.MailSendHistDAO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailSendHistVO;
import mirito.xclick.gw.mail.vo.MailVO;

import java.util.ArrayList;
import java.util.List;

public class MailSendHistManager {

    public SQLData getSendHistory(String userId) throws BusinessException {
        MailSendHistDAO histDAO = (MailSendHistDAO) DAOFactory.getDAO(MailSendHistDAO.class);
        return histDAO.querySendHistory(userId);
    }

    public void procSendHistory(MailVO mailVO) throws BusinessException {
        MailSendHistDAO histDAO = (MailSendHistDAO) DAOFactory.getDAO(MailSendHistDAO.class);
        List allRcvList = new ArrayList();

        // Null receiver lists are skipped, and the rest are merged in TO, CC, BCC order.
        if (mailVO.getToRcvList() != null)
            allRcvList.addAll(mailVO.getToRcvList());
        if (mailVO.getCcRcvList() != null)
            allRcvList.addAll(mailVO.getCcRcvList());
        if (mailVO.getBccRcvList() != null)
            allRcvList.addAll(mailVO.getBccRcvList());

        List addList = new ArrayList();
        List updList = new ArrayList();
        MailSendHistVO sendHistVO = null;
        for (int i = 0; i < allRcvList.size(); i++) {
            MailRcvInfoVO rcvInfo = (MailRcvInfoVO)allRcvList.get(i);

            // 개별 수신자(EMAIL, USER)만 대상으로 한다
            if ("EMAIL".equals(rcvInfo.getRcvIdType()) || "USER".equals(rcvInfo.getRcvIdType())) {
                // Group entries such as DEPT or ROLE, and entries with an empty id, are left out
                // of the history.
                if (!"".equals(rcvInfo.getRcvId())) {
                //전송 히스토리를 추가한다.
                    sendHistVO = new MailSendHistVO();
                    sendHistVO.setUserId(mailVO.getSendUserId());
                    sendHistVO.setAddrType(rcvInfo.getRcvIdType());
                    sendHistVO.setMailName(rcvInfo.getRcvName());
                    // A receiver whose toString begins with '<' stores just its id as the address;
                    // otherwise the full toString text, such as a name followed by the bracketed
                    // address, is stored.
                    if(rcvInfo.toString().indexOf("<") == 0 ){//메일주소만 등록
                        sendHistVO.setMailAddr(rcvInfo.getRcvId());
                    }else{//메일주소를  Name<mail> 로 보냈을 때
                        sendHistVO.setMailAddr(rcvInfo.toString());
                    }

                    // Existence is checked against stored rows before any insert, so a recipient
                    // listed twice in one mail counts as new both times. The contains check keeps
                    // one copy in addList, while updList takes every repeat.
                    if (histDAO.isSendHistExist(sendHistVO))
                        updList.add(sendHistVO);
                    else {
                        if (!addList.contains(sendHistVO))
                            addList.add(sendHistVO);
                    }
                }
            }
        }

        // Inserts and updates run before pruning, so the rows just written are in place when
        // deletePastHistory runs.
        histDAO.insertBatch(addList);
        histDAO.updateBatch(updList);

        // The configured count goes to the DAO as saveCnt, together with the sender's id.
        String saveCnt = ConfigServiceManager.getInstance().getValue("xclick-system", "//sendhistory-savecount");
        FormData formdata = new FormData();
        formdata.setObject("userId", mailVO.getSendUserId());
        formdata.setObject("saveCnt", saveCnt);
        //불필요한 이전 히스토리 정보를 삭제한다.
        histDAO.deletePastHistory(formdata);
    }
}
