/*
 * Downloads a user's mailbox over POP3 with SSL through JavaMail's POP3SSLStore and marks the
 * messages chosen for deletion. receive opens INBOX read-write, prefetches UIDs and asks
 * getMailCheckByFolder which indexes to fetch or delete. Each message to fetch is copied into
 * memory and passed to a POP3Worker. deleteProcess sets the DELETED flag and removes the stored
 * UID rows, and the server removes the flagged messages when the folder is closed with expunge in
 * receive's finally block. The messages array is filled only by receive, and getMessage and
 * deleteProcess index into it by position.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.UUID;

import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3SSLStore;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;
import java.util.Map;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedByteArrayInputStream;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

/**
* SSL POP3로 메일을 가져오는 클래스
*/
public class POP3SslManager extends BasePOP3Manager{
    
    private static final Logger log = Logger.getLogger(POP3SslManager.class);
    /**
     * Holds the folder's messages in server order. The indexes in deletedIndex and in the bitsets
     * refer to positions in this array.
     */
    private Message[] messages =  null ;
    
    public POP3SslManager(MailPop3VO pop3VO,JspWriter out){
        super(pop3VO,out);
    }
    
 /**
  * idx번째 메일의 복사본을 돌려준다.
  */
 public MimeMessage  getMessage(int idx){
     try {
         // The copy constructor produces a detached MimeMessage. Only MessagingException is
         // caught, so messages must already be filled and idx must be in range.
         return new MimeMessage((MimeMessage) messages[idx]);
     }catch(MessagingException e){
         log.error(e);
         return null;
     }
 }
 
 /**
  * Keys by message index; adding the same index again replaces its UID.
  */
 public void addDeleted(int idx,String uId){deletedIndex.put(idx, uId);}
 
 public void deleteProcess(){
     XClickTransaction xt = null;
     try {
         xt = TransactionFactory.getPop3Transaction();
         XClickContext.setTransaction(xt);
         xt.begin();
        
         for (Map.Entry<Integer, String> entry : deletedIndex.entrySet()) {
             try {
                 // Flagging only marks the message; removal takes effect when receive closes the
                 // folder with expunge true. If setFlag throws, the UID row for that entry is
                 // kept.
                 messages[entry.getKey()].setFlag(Flags.Flag.DELETED, true);
                 MailPop3Service.delEmailUid(pop3VO.getUserId(),pop3VO.getEmail(),entry.getValue());
             }catch (Throwable e) {
                 log.error(e.getMessage(),e);
             }
         }  
         
       
         // The commit happens before the folder is closed, so the UID rows are gone even if the
         // later expunge fails.
         xt.commit();
     } catch (Exception e) { if(xt!=null)xt.rollback();log.error(e.getLocalizedMessage(),e); }
     
 }
 
 @Override
public void receive() {
     Session    session     = null;
     Store      store       = null;
     Folder     folder      = null;
     MailFilterManager 	filterManager   = null; 
     String forwardEmail = "";    
     ThreadPoolService threadPoolService = null;
     //쓰레드 관련부분 
     String poolName = new StringBuilder("POP3Worker_").append(UUID.generateId("ML")).toString();
     
     try {
         log.debug(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(") is start!!").toString());
         String socketTimeout = ConfigServiceManager.getInstance().getValue("xclick-system","//pop3/sockect.timeout");
         // A missing or non-numeric configured timeout falls back to 30 seconds, which becomes
         // 30000 ms below.
         if (NumberUtils.isNaN(socketTimeout)) {
             socketTimeout = "30";
         }

         POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000168",pop3VO.getLocale()),0);

         // get a Properties object
         Properties pop3Props = new Properties();
          // Set pop3 host properties
         final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
         pop3Props.put("mail.pop3s.socketFactory.class", SSL_FACTORY);
         // With fallback disabled, the connection fails rather than dropping to a non-SSL socket.
         pop3Props.put("mail.pop3s.socketFactory.fallback", "false");
         pop3Props.put("mail.pop3s.port",            String.valueOf(pop3VO.getPop3Port()));
         pop3Props.put("mail.pop3s.socketFactory.port",            String.valueOf(pop3VO.getPop3Port()));
         pop3Props.put("mail.pop3s.connectiontimeout", String.valueOf(Integer.parseInt(socketTimeout)*1000));
         pop3Props.put("mail.pop3s.ssl.enable", "true");
         
         pop3Props.put("mail.mime.base64.ignoreerrors", "true");
         pop3Props.put("mail.mime.decodetext.strict", "false");
         pop3Props.put("mail.mime.multipart.ignoremissingendboundary", "true");
         pop3Props.put("mail.mime.multipart.ignoremissingboundaryparameter", "true");
         
       URLName url = new URLName(new StringBuilder("pop3://").append(pop3VO.getPop3Id()).append(":").append(pop3VO.getDecodePop3Passwd())
                                 .append("@").append(pop3VO.getPop3Server()).append(":").append(pop3VO.getPop3Port()).append("").toString());
       session = Session.getInstance(pop3Props, null);
       store = new POP3SSLStore(session, url);
       POP3Folder pf = null;
       
       String DEFAULT_FOLDER = "INBOX";
       // connect is given the host and credentials explicitly, as well as having them in the
       // URLName.
       store.connect(pop3VO.getPop3Server(), pop3VO.getPop3Id(), pop3VO.getDecodePop3Passwd());
       folder = store.getFolder(DEFAULT_FOLDER);
       // READ_WRITE is required for setting the DELETED flag in deleteProcess.
       folder.open(Folder.READ_WRITE);
       pf = (POP3Folder) folder;      
       //local receive mail
       POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000169",pop3VO.getLocale()),0);
       // 메일정보 가져오기
       POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000172",pop3VO.getLocale()),0);
        
       messages = folder.getMessages();
       FetchProfile fp = new FetchProfile();  // uId값을 미리 가지고옴
       fp.add(UIDFolder.FetchProfileItem.UID);
       // Prefetching the UIDs in one pass lets pf.getUID in the loop read the cached value for
       // each message.
       folder.fetch(messages, fp);  // 컨넥션이다 
       
       int messageCount = messages.length;
       // A filter manager is created only when the mailbox holds at least one message. Its spam
       // and filter lists are loaded only when there is something to receive or delete.
       if(messageCount > 0){
           filterManager = new MailFilterManager();
       }
       
       BitSet needReceive = new BitSet();
       BitSet deleted = new BitSet();
       totNewCount = POP3MailService.getMailCheckByFolder(pf, messages, needReceive, deleted, pop3VO);

       if(needReceive.length() > 0 || deleted.length() > 0) {
           if(filterManager!=null) {
               filterManager.setSpamList(pop3VO.getUserId());
               filterManager.setFilterList(pop3VO.getUserId());
               forwardEmail = filterManager.getCnfgVO().getForwardEmail();
           }
       }
       log.debug(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(") is messageCount :").append(messageCount).toString());
       POP3Worker pop3Worker= null;
       // BitSet.length() is the highest set index plus one. If the highest index to receive is 11,
       // this gives 12/5 = 2, capped by THREAD_MAX, and 1 whenever anything is set.
       int threadCnt = Math.min(needReceive.length()/5, THREAD_MAX);
       if (threadCnt == 0 && needReceive.length() > 0) threadCnt = 1;
       
       String uId;
       for (int i = 0; i < messageCount; i++) {
           uId = pf.getUID(messages[i]);
           // needReceive is checked first, so an index set in both bitsets is received and not
           // deleted.
           if(needReceive.get(i)){
               if(fatalError) {
                   // Counts the messages not yet received as errors and stops. For example, with
                   // totNewCount 10 and newCount 4, errCount becomes 6.
                   errCount.set(totNewCount - newCount.get());
                   break;
               }
               
               ByteArrayOutputStream bos = null;
               SharedByteArrayInputStream bis = null;
               try{
                   bos = new ByteArrayOutputStream();
                   // Writing the full raw message into memory and reparsing it gives the worker a
                   // self-contained copy. No temporary EML file is created, so the worker gets a
                   // null path.
                   messages[i].writeTo(bos);
                   bis = new SharedByteArrayInputStream(bos.toByteArray());
                   MimeMessage message = new MimeMessage(session, bis);
                   
                   pop3Worker = new POP3Worker( this,message,uId,pop3VO,filterManager,i,null);
                   // run() executes on this thread, so each message is finished before the next
                   // one is written out.
                   pop3Worker.run();
               }finally{
                   if(bos != null) try{bos.close();}catch(Exception e){}
                   if(bis != null) try{bis.close();}catch(Exception e){}
               }
           }else if(deleted.get(i)){
               addDeleted(i,uId);
           }  
       }
       deleteProcess(); // UID 있는경우에만 딜리트    
       if(isCompleted()){result();}
    }catch(Throwable e){
        pop3VO.setFailCnt(pop3VO.getFailCnt()+1);

        log.error(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(")->  ").append(e.toString()).toString() ,e);
        // getMessage may be null for some exceptions, in which case the status is sent with a null
        // text.
        POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),e.getMessage(),-2);
    }finally{
        // close(true) expunges, which is when the messages flagged by deleteProcess are actually
        // removed on the server. The folder is closed before the store.
        try { if(folder != null) folder.close(true); }catch(Exception e){} finally{folder = null;}
        try { if(store !=null)  store.close();}catch(Exception e){} finally{store = null;}
        if(threadPoolService!=null) ThreadServiceManager.getInstance().shutdown(poolName);//쓰레드 풀을 닫는다.
        pop3VO.setAccessCnt(1);
        // This runs whether or not receive succeeded. forwardEmail stays empty unless the filter
        // configuration was loaded.
        POP3MailService.setPop3Result(pop3VO);
        POP3MailService.mailAbsReply(pop3VO,replyList);
        POP3MailService.mailFowarding(pop3VO,forwardList,forwardEmail);
    }
}
}
