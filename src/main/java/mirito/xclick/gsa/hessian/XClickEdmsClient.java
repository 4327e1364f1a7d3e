package mirito.xclick.gsa.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

public class XClickEdmsClient {

    private XClickEdmsAPI service;

    public XClickEdmsClient(String serviceIaUrl) throws MalformedURLException {
        HessianProxyFactory factory = new HessianProxyFactory();
        this.service = (XClickEdmsAPI) factory.create(XClickEdmsAPI.class,serviceIaUrl);
    }

    /**
     * 첨부파일 Upload
     * @param file
     * @return
     * @throws java.rmi.RemoteException
     * @throws java.io.FileNotFoundException
     */
    public String uploadFile(File file) throws RemoteException,FileNotFoundException {
        InputStream is = null;
        try {
            // 서버는 빈 파일만 만들고 경로를 돌려준다. 내용은 appendFile 로 나누어 보낸다.
            return service.uploadFile(file.getName(), is);
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {}
        }
    }

    /**
     * 첨부파일 Upload
     * @param filePath
     * @param content
     * @param len
     * @throws java.rmi.RemoteException
     */
    public void appendFile(String filePath, byte[] content, int len) throws RemoteException {

        service.appendFile(filePath,content,len);
    }

     /**
     * CheckIn 프로세스를 수행하기 위하여 문서 개정이력화면을 호출한다.(applet)
     * @param userId
     * @param locale
     * @param docId
     * @param docFileId
     * @param version
     * @param opinion
     * @param uploadFilePath
     * @throws RemoteException
     */
    public void uploadRevision(String userId,String locale,String docId,String docFileId,String version,String opinion,String uploadFilePath) throws RemoteException {
        service.uploadRevisionApplet(userId, locale, docId, docFileId, version, opinion, uploadFilePath);
    }

     /**
     * CheckOut 프로세스를 수행하기 위하여 문서 개정이력화면을 호출한다.(applet)
     * @param userId
     * @param locale
     * @param docId
     * @param docFileId
     * @param docLinkId
     * @param revOpinion
     * @param status
     * @throws RemoteException
     */
    public void checkOut(String userId,String locale,String docId,String docFileId,String docLinkId,String revOpinion,String status) throws RemoteException {
        service.checkOutApplet(userId, locale, docId, docFileId, docLinkId, revOpinion, status);
    }

     /**
     * 문서 조회(applet)
     * @param userId
     * @param locale
     * @param docId
     * @param docFileId
     * @param docLinkId
     * @throws RemoteException
     */
    public void readDocFile(String userId,String locale, String docId,String docFileId,String docLinkId) throws RemoteException {
        service.readDocFile(userId, locale, docId, docFileId, docLinkId);
    }

     /**
     * CheckIn 프로세스를 수행하기 위하여 문서 개정이력화면을 호출한다.(applet/App)
     * @param userId
     * @param locale
     * @param taskId
     * @param fileId
     * @param opinion
     * @param uploadFilePath
     * @throws RemoteException
     */
    public void uploadAppFileRevision(String userId,String locale,String taskId,String fileId,String opinion,String uploadFilePath) throws RemoteException {
        service.uploadRevisionAppletApp(userId, locale, taskId, fileId, opinion, uploadFilePath);
    }
}
