/*
 * Loads one user's mail settings, spam list, filter rules and mailbox usage into fields, then
 * checks incoming mail against them. Each check reads the fields filled by a setter, so call
 * setSpamList before chkSpamMail, setFilterList before chkFilterMail and setMailUseSize before
 * chkOverCapMail. chkFilterMail skips mail already flagged as spam, so chkSpamMail should run
 * first. chkOverCapMail adds each mail's size to the cached usage, so repeated calls on one
 * instance add up.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.mail.vo.MailFilterVO;
import mirito.xclick.gw.mail.vo.MailSpamVO;
import mirito.xclick.gw.mail.vo.MailUseSizeVO;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;
import mirito.xclick.gw.mail.vo.MailVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Mail 업무 Class
 * 
 */
public class MailFilterManager {

    private static final Logger log = Logger.getLogger(MailFilterManager.class.getName());
    
    /**
     * Read by chkSpamMail for the spam disposal type; filled by setSpamList or setCnfgVO.
     */
    private MailUserConfigVO cnfgVO;
    private List<MailSpamVO> spamVOList;
    private List<MailFilterVO> filterVOList;
    /**
     * Holds total and used capacity in megabytes; chkOverCapMail converts them to bytes and writes
     * the new usage back.
     */
    private MailUseSizeVO userMailSizeVO;

    /**
     * SPAM List를 조회한다.
     * @param userId
     * @throws BusinessException
     */
    public void setSpamList(String userId) throws BusinessException {
        try {
            // The config and the spam list are loaded together because chkSpamMail needs both.
            this.cnfgVO = MailUserConfigService.getMailUserConfig(userId);            
            this.spamVOList = MailSpamService.getSpamList(userId);
            
        } catch (Exception e) {
            log.error("MailFilterManager setSpamList Error:"+e.toString());
            throw new BusinessException(e);
        }
    }
    
    /**
     * FilterList를 조회한다.
     * @param userId
     * @throws BusinessException
     */
    public void setFilterList(String userId) throws BusinessException {
        try {
            this.filterVOList = MailFilterService.getFilterList(userId);            
        } catch (Exception e) {
            log.error("MailFilterManager setFilterList Error:"+e.toString());
            throw new BusinessException(e);
        }
    }    
    

    /**
     * Mail 실제 사용량을 조회한다.
     * @param userId
     * @throws BusinessException
     */
    public void setMailUseSize(String userId) throws BusinessException {
        try {
            this.userMailSizeVO = MailService.getUserMailTotalCap(userId);
        } catch (Exception e) {
            log.error("MailFilterManager setFilterList Error:"+e.toString());
            throw new BusinessException(e);
        }
    }       
    
    /**
     * 스팸메일인지 확인한다.
     * @param mailVO
     * @return
     * @throws BusinessException
     */
    public MailVO chkSpamMail(MailVO mailVO) throws BusinessException {
        try {
            // The clone is taken before any flag changes. Both objects get the spam flag, but only
            // the returned clone gets the target box or delete flag. With an unmatched disposal
            // type, the clone keeps the box id it was cloned with.
            MailVO spamVO = (MailVO)mailVO.clone();
            boolean isSpam = MailSpamService.chkSpamMail(this.spamVOList, mailVO.getReplyTo());
            if(isSpam) {
                mailVO.setSpamMail(true);
                spamVO.setSpamMail(true);
                
                if("MOVESPAM".equals(cnfgVO.getSpamDelType())) {
                    spamVO.setBoxId("SPAMBOX");
                } else if("MOVETRASH".equals(cnfgVO.getSpamDelType())) {
                    spamVO.setBoxId("TRASHBOX");
                } else if("DELIMMDT".equals(cnfgVO.getSpamDelType())) {
                	spamVO.setDelMail(true);
                }
            } else {
                mailVO.setSpamMail(false);
                spamVO.setSpamMail(false);
                spamVO.setDelMail(false);
                spamVO.setBoxId("INBOX");
            }
            return spamVO;
        } catch (Exception e) {
            log.error("MailFilterManager setFilterList Error:"+e.toString());
            throw new BusinessException(e);
        }
    }      
    

    
    
    /**
     * 필터링 메일인지 확인한다.
     * @param mailVO
     * @return
     * @throws BusinessException
     */
    public MailFilterVO chkFilterMail(MailVO mailVO) throws BusinessException {
        try {
            MailFilterVO rtnVO = null;
            // Spam mail returns null without consulting the filters, which relies on chkSpamMail
            // having set the flag on this same object.
            if(!mailVO.isSpamMail()) {
                rtnVO = MailFilterService.chkMailFiltering(mailVO, filterVOList);
            }
            return rtnVO;

        } catch (Exception e) {
            log.error("MailFilterManager setFilterList Error:"+e.toString());
            throw new BusinessException(e);
        }
    }   
    
    
    
    public boolean chkOverCapMail(long mailSize) throws BusinessException {
        try {
            // Megabytes become bytes. For example, totCap 100 and useCap 99.5 give 104857600 −
            // 104333312 = 524288 bytes free, so a 1048576-byte mail returns true.
            long totCap = (long) userMailSizeVO.getTotCap()*1024L*1024L;
            long useCap = (long) (userMailSizeVO.getUseCap()*1024L*1024L);
            long freeCap = totCap-useCap;
            boolean rtn=false;
            if(mailSize > freeCap) {
                rtn=true;
            }
            // Usage is updated even when the mail is over capacity and stored back in megabytes,
            // so 99.5 plus a 1 MB mail gives 100.5 for the next call.
            float nowCap = (useCap+mailSize)/1024f/1024f;
            userMailSizeVO.setUseCap(nowCap);
            return rtn;

        } catch (Exception e) {
            log.error("MailFilterManager setFilterList Error:"+e.toString());
            throw new BusinessException(e);
        }
    }   

    public MailUserConfigVO getCnfgVO() {
        return cnfgVO;
    }

    public void setCnfgVO(MailUserConfigVO cnfgVO) {
        this.cnfgVO = cnfgVO;
    }    
    
}
