package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.utils.FileUtils;

/**
 * <pre>
 * 전자문서관리를 시스템에 반영하기 위한 서비스.
 * - 다양한 서브시스템, 모듈의 문서, 파일 등에 공통적으로 사용.
 * 
 */
public class EDMSUserService {

	public EDMSUserService() {}
	
	/**
	 * 네트워크 파일 등록,삭제등 처리시 사용자 용량 업데이트/등록 처리.
	 * 
	 * @param docId
	 * @param userId
	 * @param totalFileSize
	 * @throws BusinessException
	 * @throws MessageException
	 */
 	public static void procUserBoxSizeUpdate ( String docId, String userId, long totalFileSize ) throws BusinessException, MessageException {
 		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
 		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
 		
 		FormData _formData = new FormData();
 		_formData.setObject("docId",docId);
 		_formData.setObject("userId",userId);
 		SQLData docInfo = docDAO.selectRegFolderId(_formData);
 		_formData.setObject("folderid", docInfo.getString("regfolderid"));
 		SQLData regFolderInfo = folderDAO.select(_formData);
 		
 		// Capacity is checked and updated only when the document is registered in a USER folder.
 		if(!"USER".equals(regFolderInfo.getString("foldertype"))){
 			//사용자 파일함이 아닌 경우 사용자 파일용량 체크 안함.
 			return;
 		}

 		//사용자 용량 계산 (MB -> byte)
 		long totCap = 0;
 		float useCap = 0.0f;
 		float freeSize = 0.0f;
 		EDMSUserCapDAO userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
 		SQLData capInfo = userCapDAO.select(_formData);
 		totCap = capInfo.getInt("totcap");
 		// Stored capacities are in MB. For example, 100 MB becomes 104,857,600 bytes.
 		totCap *= 1048576; 
 		useCap = capInfo.getFloat("usecap");
 		useCap *= 1048576; 
		freeSize = totCap - useCap;
		
		// This throws before any update, so usage is unchanged when there is not enough space.
		if(freeSize < totalFileSize){
			String throwMsg = MessageServiceManager.getInstance().getValue("EDMS-000347", _formData.getLocale());
			// 여유공간이 없습니다. 파일 등록시에는 에러 발생!. 
			throw new MessageException(throwMsg); 
		}
 		
 		useCap += totalFileSize;
 		// A negative totalFileSize lowers usage, and this keeps the result from going below zero.
 		if(useCap<0){
 			useCap = 0;
 		}
 		
 		//값이 0.00xx->0.xxx MB등으로 표시 되는 경우 0.0xxx MB 그리고 최종적으로 0MB 표시 될 수 있음. 이를 보정처리하기 위한 처리.
 		useCap = Math.round(((useCap/1024f)/1024f)*10000f)/10000f;//Kbyte   Mbyte    
 		float byteUseCap = useCap*1048576f;
 	
 		// 결과셋에 파일 사용 용량 표시 
      	if( XClickContext.getFormData() != null ){
	      		String totCapStr = FileUtils.byteCountToDisplaySize(totCap);
		      	String useCapStr = FileUtils.byteCountToDisplaySize((long)byteUseCap);
		      	String setName = useCapStr + " / " + totCapStr;
				XClickContext.getFormData().setObject("resultData", "<UC>"+setName);
		}
 		
 		// useCap is saved in MB. byteUseCap is used only for the display string.
 		_formData.setObject("useCap", useCap);
 		
 		userCapDAO.updateUseCap(_formData);
 		 		
 	}
}
