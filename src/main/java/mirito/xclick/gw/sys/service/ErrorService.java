/*
 * Saves a system error's content as a text file and inserts the error record, which points to that
 * file, in one transaction, and reads a record back together with its file content. addSysError
 * registers the transaction in XClickContext before it begins and always removes it at the end. It
 * returns -1 instead of throwing on any failure.
 */
package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gw.sys.dao.ErrorDAO;
import mirito.xclick.gw.sys.vo.ErrorVO;

/**
 * 
 * <h3>에러 Service Class</h3>
 *
 */
public class ErrorService {
	/**
	 * 시스템에러 등록
	 * @param errVO
	 * @return
	 */
	public static int addSysError(ErrorVO errVO){
		XClickTransaction xt = null;
		try{
			//트렌젝션 Holder생성및 정보설정
			xt = TransactionFactory.getTransaction();
			XClickContext.setTransaction(xt);
			//에러 등록 트렌젝션 시작
			xt.begin();
			ErrorDAO errDAO=(ErrorDAO)DAOFactory.getDAO(ErrorDAO.class);
			
			int cnt;
			
			XFileAgent xFileAgent = new XFileAgent(errVO.getErrorId(), errVO.getUserId(), "SYS");
			String fileName=errVO.getErrorId()+".txt";
			// The file is written first so that its returned id can be stored on the record by the
			// insert below. The file is named after the error id.
			String fileId = xFileAgent.addContent(errVO.getContent(), fileName, false);
			errVO.setFileId(fileId);

			cnt=errDAO.insert(errVO);
			xt.commit();
			return cnt;
		}catch(Exception e)	{
			e.printStackTrace();
			try{
				// A failed file write, insert or commit rolls back and returns -1. A failed
				// rollback also returns -1.
				if(xt!=null) xt.rollback();
				return -1;
			}catch(Exception e1)	{
				e1.printStackTrace();
				return -1;
			}
	
		}finally{
			// Runs after either return path, so the context never keeps this transaction.
			XClickContext.remove(xt);
		}
	}	

	/**
	 * 해당 에러정보 조회
	 * @param errorId : 에러ID
	 * @return
	 * @throws BusinessException
	 */
	public static ErrorVO viewError(String errorId)throws  BusinessException{
		ErrorDAO errDAO=(ErrorDAO)DAOFactory.getDAO(ErrorDAO.class);
		ErrorVO errVO=new ErrorVO();
		errVO.setErrorId(errorId);
		SQLData errData=errDAO.select(errVO);
		errVO=(ErrorVO)errData.getVO();
		String content = "";
		// When no record matches, an empty ErrorVO is used, so the caller always gets a non-null
		// object.
		if(errVO==null) errVO=new ErrorVO();
		content=XFileAgent.getFileContent(errVO.getFileId(), false);
		errVO.setContent(content); 
		return errVO;
		
	}
}
