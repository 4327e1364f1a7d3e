package mirito.xclick.gsa.hessian;

import java.io.InputStream;
import java.rmi.RemoteException;

public interface XClickEdmsAPI {

    /**
     * 첨부파일 Upload
     * 
     * @param fileName
     * @param file
     * @return
     * @throws java.rmi.RemoteException
     */
    public String uploadFile(String fileName, InputStream file) throws RemoteException;

    /**
     * 첨부파일 Upload
     * 
     * @param filePath
     * @param content
     * @param len
     * @throws java.rmi.RemoteException
     */
    public void appendFile(String filePath, byte[] content, int len) throws RemoteException;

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
    public void uploadRevisionApplet(String userId,String locale,String docId,String docFileId,String version,String opinion,String uploadFilePath) throws RemoteException;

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
    public void checkOutApplet(String userId,String locale,String docId,String docFileId,String docLinkId,String revOpinion,String status) throws RemoteException;

    /**
     * 문서 조회(applet)
     * @param userId
     * @param locale
     * @param docId
     * @param docFileId
     * @param docLinkId
     * @throws RemoteException
     */
    public void readDocFile(String userId,String locale, String docId,String docFileId,String docLinkId) throws RemoteException;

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
    public void uploadRevisionAppletApp(String userId,String locale,String taskId,String fileId,String opinion,String uploadFilePath) throws RemoteException;

}
