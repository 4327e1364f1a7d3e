package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailFilterDAO;
import mirito.xclick.gw.mail.service.MailFilterService;
import mirito.xclick.gw.mail.vo.MailFilterVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MailFilterFacade extends BaseFacade {
    /**
     * Logger
     */
    private static final Logger log = Logger.getLogger(MailFilterFacade.class.getName());

    /**
     * 사용자 필터리스트를 가져온다.
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void listUserFilter(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        MailFilterDAO filterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
        SQLData sqldata = filterDAO.queryFilterSet(user.getUserId(), formData.getLocale());
        List<MailFilterVO> filterVOs = (List<MailFilterVO>)sqldata.getVOList();
        
        editFilterVOList(filterVOs);
        
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        List<CodeVO> cdList = sysBroker.getCdList("MAIL_FILTER_COND");
        
        svrData.setObject("filterVOs", filterVOs).setObject("cdList", cdList);
    }

    /**
     * 필터를 저장한다.
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     * @throws ScriptException
     */
    public void saveMailFilter(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        if(formData.isValidTransaction()) {
            MailFilterVO filterVO = (MailFilterVO)formData;
            String updateGbn = formData.getString("updateGbn");
            
            MailFilterDAO mailFilterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
            
            //필터 중복 체크 
            if (MailFilterService.isFilterDup(filterVO, user.getUserId())) {
                String msg = MessageServiceManager.getInstance().getValue("MAIL-000143", user.getLocale());
                throw new ScriptException("alert('" + msg + "');");
            }
            
            filterVO.setUserId(user.getUserId());
            //라벨 분리
            this.editSaveFilterVO(filterVO);

            if(updateGbn.equalsIgnoreCase("ADD")) {
                filterVO.setFilterId(UUID.generateId("ML"));
                mailFilterDAO.insert(filterVO);
            } else if(updateGbn.equalsIgnoreCase("EDIT")) {
                mailFilterDAO.update(filterVO);
            }
        }
    }
    
    /**
     * 메일필터삭제 
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void delMailFilter(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            MailFilterVO filterVO = (MailFilterVO)formData;
            filterVO.setObject("userId", user.getUserId());
            MailFilterDAO mailFilterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
            
        	mailFilterDAO.delete(filterVO);
        }
    }
    
    /**
     * 다중 필터삭제
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void delMailFilterMulti(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            MailFilterDAO mailFilterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
            
        	List<MailFilterVO> filterVOs = makeDelList(formData);
        	for (MailFilterVO delVO : filterVOs) {
        		delVO.setUserId(user.getUserId());
        	}
        	mailFilterDAO.deleteBatch(filterVOs);
        }
    }
    
    /**
	 * 저장하기 위해 라벨변환 
     * @param filterVO
     * @throws BusinessException
     */
    private void editSaveFilterVO(MailFilterVO filterVO) throws BusinessException {
        if(filterVO.getTitleCondValue().equals("")) 
        	filterVO.setTitleCond("");
        
        if(filterVO.getToCondValue().equals("")) 
        	filterVO.setToCond("");
        
        if(filterVO.getSenderCondValue().equals("")) 
        	filterVO.setSenderCond("");
        
        String[] nameStr = null;
    	String[] idStr = null;
    	String newCondVal = "";
    	
    	if(!StringUtils.isEmpty(filterVO.getToCondValue())) {
    		if(filterVO.getToCond().equals("BELONGTO")) {
    			nameStr = StringUtils.split(filterVO.getToCondValue(), ";");
	    		idStr = StringUtils.split(filterVO.getToCondValueHidden(), ";");
	    		for (int i = 0; (idStr != null) & (i < idStr.length); i++) {
	    			newCondVal += idStr[i] + "\u000B" + nameStr[i] + ";";
				}
	    		if (!newCondVal.equals("")) {
		    		newCondVal = newCondVal.substring(0, newCondVal.length() - 1);
		        }
		    	filterVO.setToCondValue(newCondVal);
    		}
    	}
    	
    	newCondVal = "";
        if(!StringUtils.isEmpty(filterVO.getSenderCondValue())) {	   
    		if(filterVO.getSenderCond().equals("BELONGTO")) {
	    		nameStr = StringUtils.split(filterVO.getSenderCondValue(), ";");
	    		idStr = StringUtils.split(filterVO.getSenderCondValueHidden(), ";");
	    		for (int i = 0; (idStr != null) & (i < idStr.length); i++) {
	    			newCondVal += idStr[i] + "\u000B" + nameStr[i] + ";";
				}
	    		if (!newCondVal.equals("")) {
		    		newCondVal = newCondVal.substring(0, newCondVal.length() - 1);
		        }
		    	filterVO.setSenderCondValue(newCondVal);
    		}
    	}
    }
    
    /**
     * 화면뿌리기 위해 라벨변환
     * @param filterVOs
     * @throws BusinessException
     */
    private void editFilterVOList(List<MailFilterVO> filterVOs) throws BusinessException {
        for (int i = 0; (filterVOs != null) && (i < filterVOs.size()); i++) {
        	String newCondValue = "";
        	String newIdValue = "";
        	if ((filterVOs.get(i).getToCond().equals("BELONGTO")) && (!filterVOs.get(i).getToCondValue().equals(""))) {
        		String[] valueStr = StringUtils.split(filterVOs.get(i).getToCondValue(), ";");
        		for (int j = 0; j < valueStr.length; j++) {
    	    		String[] infoStr = StringUtils.split(valueStr[j], "\u000B");
    	    		
	    			newCondValue +=  infoStr[1] + ";";
	    			newIdValue += infoStr[0] + ";";
    			}
        		newCondValue = newCondValue.substring(0, newCondValue.length() - 1);
        		newIdValue = newIdValue.substring(0, newIdValue.length() - 1);
        		
        		filterVOs.get(i).setToCondValue(newCondValue);
        		filterVOs.get(i).setToCondValueHidden(newIdValue);
        	}

        	newCondValue = "";
        	newIdValue = "";
        	if ((filterVOs.get(i).getSenderCond().equals("BELONGTO")) && (!filterVOs.get(i).getSenderCondValue().equals(""))) {
	        	String[] valueStr = StringUtils.split(filterVOs.get(i).getSenderCondValue(), ";");
	    		for (int j = 0; j < valueStr.length; j++) {
		    		String[] infoStr = StringUtils.split(valueStr[j], "\u000B");
		    		
	    			newCondValue += infoStr[1] + ";";
	    			newIdValue += infoStr[0] + ";";
				}
	    		newCondValue = newCondValue.substring(0, newCondValue.length() - 1);
	    		newIdValue = newIdValue.substring(0, newIdValue.length() - 1);

        		filterVOs.get(i).setSenderCondValue(newCondValue);
        		filterVOs.get(i).setSenderCondValueHidden(newIdValue);
        	}
        }
    }
    
    /**
     * 다중필터삭제 조합
     * @param formData
     * @return
     * @throws BusinessException
     */
    private List<MailFilterVO> makeDelList(FormData formData) throws BusinessException {
    	List<MailFilterVO> filterVOs = new ArrayList<MailFilterVO>();
        List<String> delList = formData.getList("delList", "\u000B");
        for (int i = 0; (delList != null) && (i < delList.size()); i++) {
            MailFilterVO filterVO = new MailFilterVO();
            filterVO.setFilterId(delList.get(i));
            
            filterVOs.add(filterVO);
        }
        
        return filterVOs;
    }
}
