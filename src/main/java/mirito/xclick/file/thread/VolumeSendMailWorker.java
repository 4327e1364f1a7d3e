/*
 * Mails administrators a notice that a volume has reached its check size. run waits in 500 ms
 * steps until the start servlet reports running, then opens a transaction registered with
 * XClickContext. Inside it, the volume's current row is read, the title comes from message
 * SYS-000100 with the volume group id, and the body is fetched by posting encrypted parameters to
 * the application's own controller to render a JSP. Each authid with role GWADMIN or SYSADMIN
 * receives the mail, and finally removes the transaction from the context.
 */
package mirito.xclick.file.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.listener.XClickStartServlet;
import mirito.xclick.file.dao.VolumeDAO;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class VolumeSendMailWorker extends Thread {

	private static final Logger log = Logger.getLogger( VolumeSendMailWorker.class.getName());
	/**
	 * Used only as the lookup key for a fresh select, so the mail reflects the row as stored.
	 */
	private final VolumeVO volumeVO;
	
	public VolumeSendMailWorker(VolumeVO volumeVO) {
		this.volumeVO = volumeVO;
	}
	
	public void run()
	{
	    long startTime = System.currentTimeMillis();
	    XClickTransaction xt = null;
	       
		try 
		{
	        log.error( "VolumeSendMailWorker Start!" );
	        // There is no time limit; if the servlet never reports running, this thread keeps
	        // sleeping.
	        boolean isRunning = checkAlive();
	        while(!isRunning)
	        {
	          sleep(500);
	          isRunning = checkAlive();
	        }
	        
	        xt = TransactionFactory.getTransaction();
			// Makes xt the thread's current transaction for the framework calls below; the finally
			// block removes it again.
			XClickContext.setTransaction(xt);
			xt.begin();
			
			sendSystemMail(volumeVO);

	        // commit transaction
	        xt.commit();
						
			long endTime = System.currentTimeMillis();
			log.error(new StringBuilder("VolumeSendMailWorker elapsed time : ")
					.append((endTime - startTime)).append("ms").toString());
		}
		catch(Exception e) 
		{
	        log.error( new StringBuilder("VolumeSendMailWorker Error : ").append(e.getMessage()).toString() );
			if (xt != null) {
				xt.rollback();
			}
			log.error(e.getLocalizedMessage(), e);
	    }
		finally {
	        XClickContext.remove(xt);
	    }
	}
	
	private boolean checkAlive() {
		return XClickStartServlet.isRunning();
	}
	
	private void sendSystemMail(VolumeVO volumeVO) throws BusinessException 
	{
		VolumeDAO volDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
		VolumeVO detailVO = (VolumeVO) volDAO.select(volumeVO).getVO();
		
		String title = MessageServiceManager.getInstance().getValue("SYS-000100", ConstantsManager.getDefaultLocale(), detailVO.getVolumeGrpId() );

		String content = getMailContent(detailVO);
		
		//sysadmin유저 조회 처리, gwadmin유저 조회 처리.
		SQLData sqldata = ACLAuthBrokerFactory.getBroker().getRoleUser("GWADMIN","","");
		// SYSADMIN rows are appended after GWADMIN rows, so a user in both roles appears twice and
		// is mailed once per row.
		sqldata.addAll(ACLAuthBrokerFactory.getBroker().getRoleUser("SYSADMIN","",""));
		for(int i=0; sqldata!=null && i < sqldata.getRowCount(); i++) {
			MailBrokerFactory.getBroker().sendSystemMail("", sqldata.getString(i, "authid", ""), title, content, ConstantsManager.getDefaultLocale());
		}
	}
	
	private String getMailContent(VolumeVO volumeVO) throws BusinessException 
	{
		// The base URL comes from the configured protocol, domain, port and context path, and a
		// generated id fills the timestamp parameter.
		String webUrl = new StringBuilder(String.valueOf(ConstantsManager.getProtocol()))
		.append("://").append(ConstantsManager.getDomain()).append(":").append(ConstantsManager.getPort()).append(ConstantsManager.getContextPath())
		.append("/XClickController.do?timestamp=").append(UUID.generateId("SS")).toString();
		
		StringBuffer reqParam = new StringBuffer();
		reqParam.append("&nextpage=/file/admin/template/volumeFullMailContent.jsp");
		reqParam.append("&volumeGrpId=").append(volumeVO.getVolumeGrpId());
		reqParam.append("&volumeType=").append(volumeVO.getVolumeType());
		reqParam.append("&freeSize=").append(volumeVO.getFreeSize());
		reqParam.append("&checkSize=").append(volumeVO.getCheckSize());
		reqParam.append("&volumePath=").append(volumeVO.getVolumePath());
		
		// All parameters, including the JSP path, travel as a single encrypted _xcsparam value.
		String endParam = URLSecure.encrypt(reqParam.toString());
		
		// Any URL or I/O error is printed and swallowed, so the mail is still sent, with this
		// empty body.
		String mailContent = "";
		try 
		{
			boolean isCache = false;
			HttpRequestor req = new HttpRequestor(new URL(webUrl));
			req.addParameter("_xcsparam", endParam);
			
			InputStream is = req.sendPost(isCache, "");
			
			mailContent = StreamUtils.getString(is);
			
			//re-set parameters
			req.clearParameters();
			req = null;
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mailContent;
	}
}
