/*
 * Lists, adds and deletes comments on an EDMS document. Listing returns the BBS_CMMNT_EMOTICON
 * code list together with the comment VOs. Add and delete run only for a valid transaction. They
 * change the comment row, then raise or lower the document's comment count to match. When the
 * EDMSDOCCMT sync module is active, they queue the change with the parent docId attached.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.edms.dao.EDMSDocCommentDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.vo.EDMSDocCommentVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCCMTProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 评论
 */
public class EDMSCommentFacade extends BaseFacade {
    private static final Logger log = Logger.getLogger(EDMSCommentFacade.class.getName());

    /**
     * 列出评论
     * @param formData 请求数据格式
     * @param svrData 响应数据格式
     * @param user 用户会话
     * @throws BusinessException 业务异常
     */
    public void listComment(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        EDMSDocCommentDAO commentDAO = (EDMSDocCommentDAO) DAOFactory.getDAO(EDMSDocCommentDAO.class);

        List<CodeVO> emoticonVOList = sysBroker.getCdList("BBS_CMMNT_EMOTICON");
        List<EDMSDocCommentVO> commentVOs = commentDAO.queryCommentList(formData).getVOList();

        svrData.setObject("emoticonVOList", emoticonVOList).setObject("commentVOs", commentVOs);
    }

    /**
     * 新建
     * @param formData 请求数据格式
     * @param svrData 响应数据格式
     * @param user 用户会话
     * @throws BusinessException 业务异常
     */
    public void addComment(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (!formData.isValidTransaction()) {
            return;
        }
        EDMSDocCommentDAO commentDAO = (EDMSDocCommentDAO) DAOFactory.getDAO(EDMSDocCommentDAO.class);
        EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
        // The constructor receives the user id and supplies the comment id, which makeCommentVO
        // preserves across the bean copy.
        EDMSDocCommentVO commentVO = new EDMSDocCommentVO(user.getUserId());
        EDMSDocVO docVO = new EDMSDocVO();

        // docId is read from the VO only after it has been filled, so makeCommentVO must run
        // first.
        makeCommentVO(formData, commentVO);
        docVO.setDocId(commentVO.getDocId());

        commentDAO.insert(commentVO);//add comment
        // Runs after the insert, so the new comment is included when sort numbers are recomputed.
        commentDAO.reSortNoComment(commentVO);//re-sort sortno
        docDAO.updateCommentCntInc(docVO);//increase comment count


        //sync comment
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCCMT")) {
            SyncHashMap map = new SyncHashMap();
            map.put("docId", docVO.getDocId());//同步相关联文档
            SyncEDMSDOCCMTProcess.addSyncModule(commentVO.getCommentId(), "ADD", map, user);
        }
    }


    /**
     * Del Comment
     * @param formData 请求数据格式
     * @param svrData 响应数据格式
     * @param user 用户会话
     * @throws BusinessException 业务异常
     */
    public void delComment(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (!formData.isValidTransaction()) {
            return;
        }
        EDMSDocCommentDAO commentDAO = (EDMSDocCommentDAO) DAOFactory.getDAO(EDMSDocCommentDAO.class);
        EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
        EDMSDocCommentVO commentVO = new EDMSDocCommentVO(user.getUserId());
        EDMSDocVO docVO = new EDMSDocVO();
        // Only docId and commentId are taken from the request; the count decrement below uses the
        // same docId.
        commentVO.setDocId(formData.getString("docId"));
        commentVO.setCommentId(formData.getString("commentId"));
        docVO.setDocId(commentVO.getDocId());
        commentDAO.delete(commentVO);//delete comment
        docDAO.updateCommentCntDec(docVO);//decrease comment count


        //同步评论
        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCCMT")) {
            //对应文档参数
            SyncHashMap map = new SyncHashMap();
            map.put("docId", docVO.getDocId());//同步相关联文档
            SyncEDMSDOCCMTProcess.addSyncModule(commentVO.getCommentId(), "DEL", map, user);

        }
    }


    /**
     * 创建涉及到的基础vo
     * @param formData 请求数据格式<br/>
     * @param commentVO 新建评论的数据
     * @throws BusinessException 业务异常
     */
    private void makeCommentVO(FormData formData, EDMSDocCommentVO commentVO) throws BusinessException {
        // Saves the id set by the constructor, because setBean copies request values into the bean
        // and could overwrite it; the id is restored right after.
        String commentId = commentVO.getCommentId();
        ReflectUtil.setBean(formData.getMap(), commentVO);
        commentVO.setCommentId(commentId);
        // A reply keeps the refCommentId it was given. When none is sent, the comment refers to
        // itself: a new comment C1 with an empty refCommentId gets refCommentId C1.
        commentVO.setRefCommentId(StringUtils.getString(formData.getString("refCommentId"), commentVO.getCommentId()));
        // The date is the server's current time and replaces any value copied from the request.
        commentVO.setCommentDate(DateUtils.getCurTimestamp());
    }


}
