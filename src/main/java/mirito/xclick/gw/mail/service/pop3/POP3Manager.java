/*
 * Downloads one account's mail over POP3 and removes messages marked for deletion. receive()
 * connects with the settings in pop3VO and lets POP3MailService.getMailCheck sort message indexes
 * into a set to download and a set to delete. Each message to download is saved as a temporary EML
 * file, and a MimeMessage built from that file goes to a POP3Worker that runs on the same thread.
 * Indexes to delete are gathered by addDeleted and removed by deleteProcess while the connection
 * is still open; status, auto replies and forwards are then sent even when the run failed.
 * getMessage reuses the client and session set by receive(), so it only works during or after a
 * run.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

public class POP3Manager extends BasePOP3Manager {
    
    private static final Logger log = Logger.getLogger(POP3Manager.class);
    /**
     * Created and connected in receive(), then used by getMessage and deleteProcess; null before
     * the first receive().
     */
    private POP3Client client = null;
    /**
     * Built in receive() from the lenient MIME properties; every MimeMessage here is parsed with
     * it.
     */
    private Session session = null;

    public POP3Manager(MailPop3VO pop3VO,JspWriter out){
        super(pop3VO,out);
    }
    
    /**
     * Fetches message idx from the open connection and parses it with the session from receive().
     * On any failure, including a call before receive() while client is null, the error is logged
     * and null is returned.
     */
    public MimeMessage  getMessage(int idx){
        InputStream in = null;
        try {
            in = client.retrieve(idx);
            // 메일정보 객체를 만들고 in을 넣어주면 된다.
            MimeMessage message = new MimeMessage(session, in);
            in.close();
            return message;
        }catch(Exception e){
            log.error(e);
            return null;
        }finally{
            // Closes the stream again when parsing threw before the close inside the try.
            if(in!=null) try { in.close(); }catch(Exception e) {}
        }
    }
    /**
     * POP3 서버에서 메일을 받아오고, 삭제 대상 메일을 삭제한다.
     */
    public void receive(){
        
        MailFilterManager filterManager = null;
        String forwardEmail = "";   
        ThreadPoolService threadPoolService = null;
        String poolName = new StringBuilder("POP3Worker_").append(UUID.generateId("ML")).toString();
        try {
            String socketTimeout = ConfigServiceManager.getInstance().getValue("xclick-system","//pop3/sockect.timeout");
            // A missing or non-numeric setting falls back to 30 seconds, which becomes 30 * 1000 =
            // 30000 ms for the connect timeout below.
            if (NumberUtils.isNaN(socketTimeout)) {
                socketTimeout = "30";
            }
            POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000168",pop3VO.getLocale()),0);
            // POP3 접속    
            client = new POP3Client();
            client.setHost(pop3VO.getPop3Server());
            client.setUser(pop3VO.getPop3Id());
            client.setPassword(pop3VO.getDecodePop3Passwd());
            client.setConnectionTimeout(Integer.parseInt(socketTimeout)*1000);
            client.setPort(pop3VO.getPop3Port());
            // The read timeout is 300 * 1000 = 300000 ms, kept apart from the connect timeout.
            client.setTimeout(300*1000);
            
            
            client.connect();
            
            POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000169",pop3VO.getLocale()),0);
            
            // 메일정보 가져오기
            POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000172",pop3VO.getLocale()),0);
            // The returned count fixes the range 0..messageCount-1 that the loop below walks.
            int messageCount = client.listUniqueIdentifiers();
            // With an empty mailbox the filter manager stays null and forwardEmail stays empty.
            if(messageCount > 0){
                filterManager = new MailFilterManager();
            }
            
            BitSet needReceive = new BitSet();
            BitSet deleted = new BitSet();
            // Marks by index which messages to download and which to delete, and returns the
            // new-mail total that is used for errCount on a fatal stop.
            totNewCount = POP3MailService.getMailCheck(client, needReceive , deleted  , messageCount, pop3VO);
            // Spam lists, filter lists and the forward address are loaded only when at least one
            // message will be downloaded or deleted.
            if(needReceive.length() > 0 || deleted.length() > 0) {
                if(filterManager!=null) {
                    filterManager.setSpamList(pop3VO.getUserId());
                    filterManager.setFilterList(pop3VO.getUserId());
                    forwardEmail = filterManager.getCnfgVO().getForwardEmail();
                }
            }  
            
            // These are the JVM-wide system properties, so the lenient flags (no strict text
            // decoding, ignore base64 errors and missing multipart boundaries) apply to every
            // session built from them in this process.
            Properties props = System.getProperties();
            props.put("mail.mime.decodetext.strict", "false");
            props.put("mail.mime.base64.ignoreerrors", "true");
            props.put("mail.mime.multipart.ignoremissingendboundary", "true");
            props.put("mail.mime.multipart.ignoremissingboundaryparameter", "true");
            session = Session.getInstance(props, null);
            
            int threadCnt = Math.min(needReceive.length()/5, THREAD_MAX);
            if (threadCnt == 0 && needReceive.length() > 0) threadCnt = 1;

            String uId;
            for (int i = 0; i < messageCount; i++) {
                uId = client.getUID(i);
                // An index set in both sets is only downloaded, because the delete branch is an
                // else.
                if(needReceive.get(i)){
                    // After fatalError is set, no further messages are fetched and errCount
                    // becomes the number not yet received; for example, 10 new with 4 received
                    // gives 6.
                    if(fatalError) {
                        errCount.set(totNewCount - newCount.get());
                        break;
                    }
                    InputStream in = null;
                    FileInputStream fis = null;
                    // This try has no catch, so an IOException on one message goes to the outer
                    // handlers, which ends the loop and skips deleteProcess.
                    try {
                        in = client.retrieve(i);
                        // 메일 EML 구조 --> 임시디렉토리저장
                        File saveEmlFile = new File(POP3MailService.saveEML(in,uId));
                        log.info(new StringBuilder(">> POP3 EML Temp저장 , uId:").append(uId).append(", savePath:").append(saveEmlFile.getCanonicalPath()).toString());

                        // A missing or empty temp file is passed over with no worker and no error
                        // count.
                        if(saveEmlFile.exists() && saveEmlFile.length() > 0 ){
                            // 저장된 EML 파일로 MimeMessage 생성
                            fis = new FileInputStream(saveEmlFile);
                            MimeMessage message = new MimeMessage(session, fis);
                            fis.close(); 
                            in.close();
                            POP3Worker pop3Worker = new POP3Worker(this,message,uId,pop3VO,filterManager,i,saveEmlFile.getCanonicalPath());
                            // run() is called directly, so messages are processed one after
                            // another on this thread, each finishing before the next is fetched.
                            pop3Worker.run();
                        }
                    } finally {
                        if(fis!=null) try { fis.close(); }catch(Exception e) {}
                        if(in!=null) try { in.close(); }catch(Exception e) {}            
                    }
                }else if(deleted.get(i)){
                    log.debug(new StringBuilder("----delete mail :--->").append(i).toString());
                    addDeleted(i,uId); 
                }
            }
            // Runs before the finally block disconnects, because deletion needs the open client.
            deleteProcess(); // UID 있는경우에만 딜리트 
            if(isCompleted()){result();}
        } catch (POP3AuthenticationFailedException e) {
            // Each failure adds one to the account's fail count and sends status -2, where the
            // progress messages above send 0.
            pop3VO.setFailCnt(pop3VO.getFailCnt()+1);
            POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000171",pop3VO.getLocale()),-2);
            log.error(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(")->  ").append(e.toString()).toString() ,e);
        } catch (IOException e) {
            pop3VO.setFailCnt(pop3VO.getFailCnt()+1);
            POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),MessageServiceManager.getInstance().getValue("MAIL-000170",pop3VO.getLocale()),-2);
            log.error(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(")->  ").append(e.toString()).toString() ,e);
        } catch (Throwable e) {
            pop3VO.setFailCnt(pop3VO.getFailCnt()+1);
            log.error(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(")->  ").append(e.toString()).toString() ,e);
            POP3MailService.sendRcvStatus(out,pop3VO.getEmail(),e.getLocalizedMessage(),-2);
        }finally{
            // Always disconnects, then stores the result and sends the auto replies and forwards
            // collected so far, even after a failure.
            try{ if(client!=null) client.disconnect();
            }catch(Exception e){}
            if(threadPoolService!=null) ThreadServiceManager.getInstance().shutdown(poolName);//쓰레드 풀을 닫는다.
            pop3VO.setAccessCnt(1);
            POP3MailService.setPop3Result(pop3VO);
            POP3MailService.mailAbsReply(pop3VO,replyList);
            POP3MailService.mailFowarding(pop3VO,forwardList,forwardEmail);
        }
    }
    /**
     * Keyed by message index and holding its UID; a repeated index replaces the earlier UID.
     */
    public void addDeleted(int idx,String uId){deletedIndex.put(idx, uId);}
    
    /**
     * Deletes each recorded index on the server and removes the saved UID record only when the
     * server delete returns true. All of this runs in one POP3 transaction, which is set on
     * XClickContext before it begins.
     */
    public void deleteProcess(){
        XClickTransaction xt = null;
        try {
            xt = TransactionFactory.getPop3Transaction();
            XClickContext.setTransaction(xt);
            xt.begin();
           
            for (Map.Entry<Integer, String> entry : deletedIndex.entrySet()) {
                try {
                    if (client.delete(entry.getKey())) {
                        MailPop3Service.delEmailUid(pop3VO.getUserId(),pop3VO.getEmail(),entry.getValue());
                    }
                }catch (Throwable e) {
                    log.error(e.getMessage(),e);
                }
            }  
            xt.commit();
        } catch (Exception e) { 
            // Only failures outside the per-entry catch, such as getting, beginning or committing
            // the transaction, lead to a rollback.
            if(xt!=null)xt.rollback();
            log.error(e.getLocalizedMessage(),e);
        }
    }
}
