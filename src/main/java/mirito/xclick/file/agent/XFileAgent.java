/*
 * Registers uploaded or generated files against a reference id through a file broker and a
 * transfer queue, and reads stored files back as metadata, copies, text or deserialized objects.
 * Every addFile overload ends in the nine-argument version. That version writes a READY metadata
 * record and a queue entry, drops a lock file beside the source, and registers a listener on the
 * current XClickContext transaction, so it relies on one being active. After commit the listener
 * sends the queue entry; after rollback it undoes it. A static synchronized map lets short-lived
 * temp ids stand for a file path before the file is stored, and lookups check that map first. One
 * daemon Cleaner thread, shared by all agents, purges temp ids after about a day.
 */
package mirito.xclick.file.agent;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.service.FileService;
import mirito.xclick.file.service.FileServiceManager;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * Instance fields say who owns and what references the files this agent adds. They are copied into
 * every metadata and queue record it builds, so set refGrpId, refItemId and refItemSeq before
 * calling addFile.
 */
public class XFileAgent {

    private static final Logger log  = Logger.getLogger(XFileAgent.class.getName());

    private String refId;

    private String userId;

    private String volumeGrpId;

    private String refGrpId;

    private String refItemId;

    private int    refItemSeq;

    /**
     * Maps a temp id to its temp file path. getFile, getXmlContent and removeFile read it before
     * any broker lookup.
     */
    private static Map<String, String> tempFileMap     = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Maps a temp id to its registration time in milliseconds. The Cleaner scans only this map,
     * then removes the matching entry from both maps.
     */
    private static Map<String, Long>   tempFileTimeMap = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * Volatile so the double-checked creation in setCleanerInstance publishes a fully built
     * thread.
     */
    private static volatile Cleaner    cleaner         = null;

    /**
     * Copied unchanged into each metadata record; the four-argument constructor overrides the
     * default of 7.
     */
    private int duration = 7;

    /**
     * When true, addFile writes a lock file next to the source; addCopyFile clears it for the
     * length of one call.
     */
    private AtomicBoolean isLockFileMake = new AtomicBoolean(true);

    /**
     * Double-checked locking on the class, so however many agents are built, at most one Cleaner
     * thread starts.
     */
    private void setCleanerInstance() {
        if (cleaner == null) {
            synchronized (XFileAgent.class) {
                if(cleaner == null) cleaner = new Cleaner();
            }
        }
    }

    public XFileAgent(String refId, String userId, String volumeGrpId) {
        this.refId = refId;
        this.userId = userId;
        this.volumeGrpId = volumeGrpId;
        this.setCleanerInstance();
    }

    public XFileAgent(String refId, String userId, String volumeGrpId, int duration) {
        this.refId = refId;
        this.userId = userId;
        this.volumeGrpId = volumeGrpId;
        this.duration = duration;
        this.setCleanerInstance();
    }

    /**
     * Passes the temp id through as the permanent file id, then drops the temp mapping. Without
     * that step getFile would keep resolving this id to the temp path, because the temp map is
     * checked first.
     */
    public String addImgFile(String tempFileId, String tempFilePath, String downYn, String fileType) throws BusinessException, VolumeException {
        String fileId = addFile(tempFileId, tempFilePath, downYn, "FILE", "", fileType);
        removeTempFileId(tempFileId);
        return fileId;
    }

    public String addImgFile(String tempFileId, String tempFilePath, String downYn, String fileName, String fileType) throws BusinessException, VolumeException {
        String fileId = addFile(tempFileId, tempFilePath, downYn, "FILE", fileName, fileType);
        removeTempFileId(tempFileId);
        return fileId;
    }

    public String addFile(String tempFilePath, String downYn, String fileType) throws BusinessException, VolumeException {
        return addFile("", tempFilePath, downYn, "FILE", "", fileType);
    }

    public String addFile(String tempFilePath, String downYn, String fileName, String fileType) throws BusinessException, VolumeException {
        return addFile("", tempFilePath, downYn, "FILE", fileName, fileType);
    }

    public String addFile(String tempFileId, String tempFilePath, String downYn, String volumeType, String fileName, String fileType) throws BusinessException, VolumeException {
        return addFile(tempFileId, tempFilePath, downYn, volumeType, fileName, fileType, -1);
    }

    public String addFile(String tempFilePath, String downYn, String fileType, int sortNo) throws BusinessException, VolumeException {
        return addFile("", tempFilePath, downYn, "FILE", "", fileType, sortNo);
    }

    public String addFile(String tempFileId, String tempFilePath, String downYn, String volumeType, String fileName, String fileType, int sortNo) throws BusinessException, VolumeException {
    	return addFile(tempFileId, tempFilePath, downYn, volumeType, fileName, fileType, sortNo, "", "");
    }


    /**
     * Steps run in order: metadata, queue entry, transaction listener, then the lock file, so a
     * failure earlier leaves no lock. If addMeta fails, queueVO is still null and rollback does
     * nothing; once the queue entry exists, rollback releases its lock and reverses the broker
     * record. A missing source throws FileNotFoundException, which takes the IOException path and
     * becomes a BusinessException.
     */
    public String addFile(String tempFileId, String tempFilePath, String downYn, String volumeType, String fileName, String fileType, int sortNo, String contentEncryptYn, String contentCharset) throws BusinessException, VolumeException {
        FileQueueVO queueVO = null;
        try {
            // Backslashes become forward slashes, so the path stored in the queue entry uses only
            // forward slashes.
            tempFilePath = StringUtils.replace(tempFilePath, "\\", "/");
            File tempFile = new File(tempFilePath);
            if (!tempFile.exists()) throw new FileNotFoundException(tempFilePath + " file not found!");

            FileMetaVO metaVO = makeMetaVO(tempFileId, tempFilePath, volumeType, downYn, fileName, fileType, sortNo, contentEncryptYn, contentCharset);

            FileBroker broker = FileBrokerFactory.getBroker();
            broker.addMeta(metaVO);
            // Built after broker.addMeta, so the volume id is read from the metadata object as it
            // stands after that call.
            queueVO = makeFileQueueVO(metaVO, tempFilePath);
            broker.addFileQueue(queueVO);
            this.addTransactionLisntener(queueVO);
            if(this.isLockFileMake.get()) writeLock(tempFile);

            return metaVO.getFileId();
        } catch (XClickException e) {
            log.error(e.getLocalizedMessage(), e);
            this.rollback(queueVO);
            throw new BusinessException(e.getLocalizedMessage(), e);
        } catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
            this.rollback(queueVO);
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }


    /**
     * A temp id is only unregistered and its file stays on disk. Any other id has its metadata
     * deleted at once in the caller's transaction, while the physical file is removed only after
     * that transaction commits, in a new transaction of its own.
     */
    public static void removeFile(final String fileId) throws BusinessException {
        if (tempFileMap.get(fileId) != null) {
            removeTempFileId(fileId);
        } else {
            final FileMetaVO delMetaVO = FileService.delMeta(fileId);
            XClickTransaction xt = XClickContext.getTransaction();
            xt.addListener(new TransactionListener() {

                @Override
                public void beforeCommit() throws SystemException {
                }

                @Override
                public void beforeRollback() throws SystemException {
                }

                @Override
                public void afterCommit() throws SystemException {
                    log.info("◎ :" + fileId + " is committed!..");
                    XClickTransaction ut = null;
                    try {
                        ut = TransactionFactory.getTransaction();
                        ut.begin();

                        FileService.delFile(delMetaVO);
                        // Metadata not marked SUCCESS also has the lock on its file path released,
                        // through a queue object that carries only that path.
                        if(delMetaVO != null && !delMetaVO.getStatus().equals("SUCCESS")) {
                            FileQueueVO queueVO = new FileQueueVO();
                            queueVO.setFilePath(delMetaVO.getFilePath());
                            FileServiceManager.getInstance().releaseLock(queueVO);
                        }

                        ut.commit();
                    } catch (Exception e) {
                        log.error(e.getLocalizedMessage(), e);
                        if (ut != null) ut.rollback();
                    }
                }

                @Override
                public void afterRollback() throws SystemException {
                    log.info("◎ :" + fileId + " is rollbacked!..");
                }
            });

        }
    }

    /**
     * Names the file with a generated FE id plus .html and Base64-encodes the content.
     */
    public String addContent(String content) throws BusinessException, VolumeException {
        String fileName = UUID.generateId("FE") + ".html";
        return addContent(content, fileName, true);
    }

    public String addContent(String content, String fileName) throws BusinessException, VolumeException {
        return addContent(content, fileName, true);
    }

    public String addContent(String content, String fileName, boolean isEncrypt) throws BusinessException, VolumeException {
        return addContent(content, fileName, isEncrypt, "UTF-8");
    }

    /**
     * Writes the text to a fresh temp folder and stores it with volume type and file type CONTENT
     * and downYn N. With isEncrypt the text is first Base64-encoded from its UTF-8 bytes, and the
     * stored Y/N flag tells getFileContent to decode it. The null temp id makes makeMetaVO
     * generate a new id.
     */
    public String addContent(String content, String fileName, boolean isEncrypt, String charset) throws BusinessException, VolumeException {
        try {
            String filePath = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("FE");
            if (StringUtils.isEmpty(fileName)) fileName = UUID.generateId("FE") + ".html";
            String base64EncTxt = content;
            if(isEncrypt) base64EncTxt = Base64Utils.encode(content.getBytes("UTF-8"));
            String fileAbsolutePath = FileUtils.makeFile(filePath, fileName, base64EncTxt, charset);
            return addFile(null, fileAbsolutePath, "N", "CONTENT", "", "CONTENT", -1, (isEncrypt) ? "Y" : "N", charset);
        } catch (IOException ioe) {
            throw new BusinessException(ioe.getLocalizedMessage(), ioe);
        }
    }

    /**
     * For a temp id, builds metadata flagged as temp, with the temp dir as volume path and the
     * rest as file path: temp dir /data/tmp/ and path /data/tmp/FE/a.txt give file path FE/a.txt.
     * If the file is gone, only the temp flag is set. Otherwise it returns the broker's metadata,
     * which may be null.
     */
    public static FileMetaVO getFile(String fileId) throws BusinessException {
        if (tempFileMap.get(fileId) != null) {
            String tempPath = tempFileMap.get(fileId);
            File tempFile = new File(tempPath);
            FileMetaVO metaVO = new FileMetaVO();
            metaVO.setTempFile(true);
            if (tempFile.exists()) {
                metaVO.setVolumePath(ConstantsManager.getTempDir());
                metaVO.setFilePath(StringUtils.replace(StringUtils.replace(tempPath, "\\", "/"), ConstantsManager.getTempDir(), ""));
                metaVO.setFileName(tempFile.getName());
            }
            return metaVO;
        } else {
            FileBroker broker = FileBrokerFactory.getBroker();
            FileMetaVO metaVO = broker.getMeta(fileId);
            // Metadata not yet SUCCESS is pointed at its queued source: the volume path is emptied
            // and the file path set to the queue path, so volumePath + filePath still forms one
            // full path.
            if(metaVO != null && !metaVO.getStatus().equals("SUCCESS")) {
                FileQueueVO queueVO = broker.getFileQueue(metaVO);
                if(queueVO != null) {
                    metaVO.setVolumePath("");
                    metaVO.setFilePath(queueVO.getFilePath());
                }
            }
            return metaVO;
        }
    }

    /**
     * Volume path plus file path is the default source, but a file path that exists on its own, as
     * set from a queue entry, is used directly. The copy keeps the original file name inside the
     * given folder.
     */
    private static File getCopyFile(FileMetaVO orgFileVO, String tempFolderPath) throws BusinessException {
    	String srcPath = orgFileVO.getVolumePath() + orgFileVO.getFilePath();
    	if(new File(orgFileVO.getFilePath()).exists()) srcPath = orgFileVO.getFilePath();
        String tempFilePath = tempFolderPath + "/" + orgFileVO.getFileName();
        FileUtils.copyFile(srcPath, tempFilePath);
        return new File(tempFilePath);
    }

    public static File getCopyFile(String fileId) throws BusinessException {
        FileMetaVO metaVO = getFile(fileId);
        String filePath = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("FE");
        return getCopyFile(metaVO, filePath);
    }

    /**
     * All copies go into one new temp folder under the temp dir.
     */
    public static List<File> getCopyFiles(String refId, String downYn, String fileType) throws BusinessException {
    	String filePath = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("FE");
    	List<FileMetaVO> fileList = getFileList(refId, downYn, fileType);
    	List<File> copyFiles = new ArrayList<File>();
    	for(FileMetaVO metaVO : fileList){
    		copyFiles.add(getCopyFile(metaVO, filePath));
    	}
    	return copyFiles;
    }

    /**
     * Passes "Y" and "UTF-8" to StringUtils.getString as the defaults for the stored flag and
     * charset, so content is Base64-decoded unless it was stored with N. Any failure is logged and
     * yields an empty string.
     */
    public static String getFileContent(String fileId) {
        try {
            if (StringUtils.isEmpty(fileId)) return "";
            FileMetaVO metaVO = getFile(fileId);
            String contentEncodingYn = StringUtils.getString(metaVO.getContentEncryptYn(), "Y");
            return getFileContent(metaVO, fileId, "Y".equals(contentEncodingYn), StringUtils.getString(metaVO.getContentCharset(), "UTF-8"));
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return "";
        }
    }

    /**
     * The caller decides whether to decode; the charset still comes from the metadata, with UTF-8
     * as the default.
     */
    public static String getFileContent(String fileId, boolean isDecrypt) {
        try {
            if (StringUtils.isEmpty(fileId)) return "";
            FileMetaVO metaVO = getFile(fileId);
            return getFileContent(metaVO, fileId, isDecrypt, StringUtils.getString(metaVO.getContentCharset(), "UTF-8"));
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return "";
        }
    }

    public static String getFileContent(String fileId, boolean isDecrypt, String charset) {
        try {
            if (StringUtils.isEmpty(fileId)) return "";
            FileMetaVO metaVO = getFile(fileId);
            return getFileContent(metaVO, fileId, isDecrypt, charset);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return "";
        }
    }

    /**
     * Reads volumePath + filePath in the given charset. When decoding, the text is treated as
     * Base64 and the bytes read as UTF-8, matching what addContent writes. Returns "" for an empty
     * id, null metadata or any error.
     */
    public static String getFileContent(FileMetaVO metaVO, String fileId, boolean isDecrypt, String charset) {
        try {
            if (StringUtils.isEmpty(fileId)) return "";
            if (metaVO == null) return "";
            String srcPath = metaVO.getVolumePath() + metaVO.getFilePath();
            String content = FileUtils.getFileContent(srcPath, charset);
            if(!isDecrypt) return content;
            return new String(Base64Utils.decode(content), "UTF-8");
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return "";
        }
    }

    public static List<FileMetaVO> getFileList(String refId, String downYn, String fileType) throws BusinessException {
        return FileBrokerFactory.getBroker().getMetaList(refId, downYn, fileType);
    }

    /**
     * After commit the queue entry is sent through FileServiceManager; after rollback the same
     * cleanup as a failed addFile runs. The listener closes over this agent and the queue entry.
     */
    private void addTransactionLisntener(final FileQueueVO queueVO) {
        XClickTransaction xt = XClickContext.getTransaction();
        xt.addListener(new TransactionListener() {

            @Override
            public void beforeCommit() throws SystemException {
            }

            @Override
            public void beforeRollback() throws SystemException {
            }

            @Override
            public void afterCommit() throws SystemException {
                log.debug("◎ :" + queueVO + " is committed!..");
                FileServiceManager.getInstance().sendFileQueue(queueVO);
            }

            @Override
            public void afterRollback() throws SystemException {
                log.debug("◎ :" + queueVO + " is rollbacked!..");
                XFileAgent.this.rollback(queueVO);
            }
        });
    }

    private FileMetaVO makeMetaVO(String tempFileId, String filePath, String volumeType, String downYn, String fileName, String fileType, int sortNo, String contentEncryptYn, String contentCharset) {
        File f = new File(filePath);
        FileMetaVO metaVO = new FileMetaVO();
        // A non-empty temp id is reused, so an id handed out by getTempFileId stays valid after
        // the file is stored.
        metaVO.setFileId(StringUtils.isEmpty(tempFileId) ? UUID.generateId("FE") : tempFileId);
        metaVO.setFileSize(f.length());
        metaVO.setUserId(userId);

        HttpServletRequest request = XClickContext.getRequest();
        String userAgent = "";

        // An empty name falls back to the source file's own name.
        if(StringUtils.isEmpty(fileName)) fileName = f.getName();

        if(request != null) {
            String userAgentHeader = request.getHeader("user-agent");
            userAgent = (userAgentHeader == null) ? "" : userAgentHeader.toLowerCase();
            // Only for user agents containing " mac os " is the name normalized to NFC, which
            // composes characters sent in decomposed form into single code points.
            if(!StringUtils.isEmpty(userAgent) && userAgent.indexOf(" mac os ") > -1) {
                fileName = Normalizer.normalize(fileName, Normalizer.Form.NFC);
            }
        }
        metaVO.setFileName(fileName);
        metaVO.setDownYn(downYn);
        metaVO.setRefId(refId);
        metaVO.setVolumeGrpId(volumeGrpId);
        // New records start as READY; getFile and getXmlContent treat anything other than SUCCESS
        // as still queued.
        metaVO.setStatus("READY");
        metaVO.setVolumeType(volumeType);
        metaVO.setRefGrpId(refGrpId);
        metaVO.setRefItemId(refItemId);
        metaVO.setRefItemSeq(refItemSeq);
        metaVO.setDuration(duration);
        metaVO.setFileType(fileType);
        metaVO.setContentEncryptYn(contentEncryptYn);
        metaVO.setContentCharset(contentCharset);
        metaVO.setSortNo(sortNo);
        return metaVO;
    }

    private FileQueueVO makeFileQueueVO(FileMetaVO metaVO, String destFilePath) {
        File destFile = new File(destFilePath);
        FileQueueVO queueVO = new FileQueueVO();
        queueVO.setFileId(metaVO.getFileId());
        queueVO.setFilePath(destFilePath);
        queueVO.setRefId(refId);
        queueVO.setStatus("READY");
        queueVO.setUserId(userId);
        // The size is read from the file on disk at this moment, and rollback later passes it to
        // the broker.
        queueVO.setFileSize(destFile.length());
        queueVO.setVolumeId(metaVO.getVolumeId());
        queueVO.setFileType(metaVO.getFileType());
        queueVO.setVolumeType(metaVO.getVolumeType());
        return queueVO;
    }

    /**
     * Errors are swallowed so the caller's original exception is the one that surfaces; a null
     * queue entry does nothing.
     */
    private void rollback(FileQueueVO queueVO) {
        try {
            if (queueVO != null) {
                FileServiceManager.getInstance().releaseLock(queueVO);
                FileBrokerFactory.getBroker().rollback(queueVO.getVolumeId(), queueVO.getFileSize());
            }
        } catch (XClickException e) {
            // do nothing
        }
    }

    /**
     * Writes the text "lockFile" into a sibling file named after the source without its last
     * extension, so /tmp/FE/report.v2.pdf gives /tmp/FE/report.v2.lock. A leading dot does not
     * count as an extension, so .profile gives .profile.lock.
     */
    private void writeLock(File tmpFile) throws BusinessException {
        String tempFilePath = StringUtils.replace(tmpFile.getAbsolutePath(), "\\", "/");
        String lockFile = tempFilePath.substring(tempFilePath.lastIndexOf("/") + 1);
        int extPos = lockFile.lastIndexOf(".");
        if(extPos > 0) lockFile = lockFile.substring(0, extPos);
        FileUtils.makeFile(tmpFile.getParentFile().getAbsolutePath(), lockFile + ".lock", "lockFile");
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setRefGrpId(String refGrpId) {
        this.refGrpId = refGrpId;
    }

    public void setRefItemId(String refItemId) {
        this.refItemId = refItemId;
    }

    public void setRefItemSeq(int refItemSeq) {
        this.refItemSeq = refItemSeq;
    }

    /**
     * Registers a path under a new FE id and stamps the time. The entry lasts until it is removed,
     * consumed by addImgFile, or purged by the Cleaner; the file itself is never touched.
     */
    public static String getTempFileId(String tempFilePath) {
        String tempFileId = UUID.generateId("FE");
        tempFileMap.put(tempFileId, tempFilePath);
        tempFileTimeMap.put(tempFileId, System.currentTimeMillis());
        return tempFileId;
    }

    public static void removeTempFileId(String tempFileId) {
        tempFileMap.remove(tempFileId);
        tempFileTimeMap.remove(tempFileId);
    }

    /**
     * object(주로 Value Object)를 xml 파일로 변환하여 저장한다.
     *
     * @param vo Object
     * @return upload된 파일 ID
     * @throws BusinessException
     * @throws VolumeException
     */
    public String addObject2Xml(Object vo) throws BusinessException, VolumeException {
        // The default name ends in .html although the content is XML.
        String fileName = UUID.generateId("FE") + ".html";
        return addObject2Xml(vo, fileName);
    }

    /**
     * object(주로 Value Object)를 xml 파일로 변환하여 저장한다.
     *
     * @param vo Object
     * @param fileName 저장할 파일명
     * @return upload된 파일 ID
     * @throws BusinessException
     * @throws VolumeException
     */
    public String addObject2Xml(Object vo, String fileName) throws BusinessException, VolumeException {
        // With these arguments XStream writes $ in class names as __ and leaves _ unchanged,
        // instead of its default of doubling underscores.
        XmlFriendlyNameCoder replacer = new XmlFriendlyNameCoder("__", "_");
        XStream xstream = new XStream(new DomDriver("UTF-8", replacer));
        String voXml = xstream.toXML(vo);
        String tempPath = ConstantsManager.getTempDir();
        tempPath += FileUtils.makeTempFolderPath("FE");
        FileUtils.makeFile(tempPath, fileName, voXml);
        // Stored like any upload, with type ETC and downYn N, so a lock file is written too.
        return addFile(tempPath.concat("/".concat(fileName)), "N", "ETC");
    }

    /**
     * Resolves the path like getFile, except that a temp path goes whole into the file path with
     * an empty volume path. Three empty elements are stripped before parsing, and deserialization
     * permits only types under mirito packages. A missing file returns null; other I/O errors
     * become BusinessException.
     */
    public static Object getXmlContent(String fileId) throws BusinessException {
        FileBroker broker = FileBrokerFactory.getBroker();
        FileMetaVO metaVO = new FileMetaVO();
        if (tempFileMap.get(fileId) != null) {
            String tempPath = tempFileMap.get(fileId);
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                metaVO.setVolumePath("");
                metaVO.setFilePath(tempPath);
                metaVO.setFileName(tempFile.getName());
            }
        } else {
            metaVO = broker.getMeta(fileId);
        }

        if(metaVO != null && !metaVO.getStatus().equals("SUCCESS")) {
            FileQueueVO queueVO = broker.getFileQueue(metaVO);
            if(queueVO != null) {
                metaVO.setVolumePath("");
                metaVO.setFilePath(queueVO.getFilePath());
            }
        }

        try {
            if (metaVO == null) return null;
            String xmlObject = StreamUtils.getString(new FileInputStream(metaVO.getVolumePath() + metaVO.getFilePath()));
            xmlObject = xmlObject.replace("<localeItemName></localeItemName>", "");
            xmlObject = xmlObject.replace("<localeNameMap/>", "");
            xmlObject = xmlObject.replace("<dispMap/>", "");

            XStream xstream = new XStream(new DomDriver("UTF-8"));
            xstream.allowTypesByWildcard(new String[] { "mirito.**" });
            return xstream.fromXML(xmlObject);
        } catch (FileNotFoundException fe) {
            return null;
        } catch (IOException ioe) {
            log.error(ioe.getLocalizedMessage(), ioe);
            throw new BusinessException(ioe.getLocalizedMessage(), ioe);
        }
    }

    /**
     * Re-adds an existing file as a new record with the same downYn and type, without writing a
     * lock file. The flag is restored in finally even if addFile throws. Returns null when the
     * metadata or its file is missing.
     */
    public String addCopyFile(String fileId) throws BusinessException, VolumeException {
    	FileMetaVO metaVO = getFile(fileId);
    	if(metaVO != null && new File(metaVO.getAbsolutePath()).exists()){
    		this.isLockFileMake.set(false);
    		try {
    			return addFile(metaVO.getAbsolutePath(), metaVO.getDownYn(), metaVO.getFileType());
    		} finally {
    			this.isLockFileMake.set(true);
    		}
    	} else {
    		return null;
    	}
    }

    /**
     * Inner daemon thread that starts itself from its own constructor.
     */
    class Cleaner extends Thread {

        private boolean isStop = false;

        public Cleaner() {
            this.setDaemon(true);
            this.start();
        }

        @Override
        public void run() {
            try {
                while (!this.isStop) {
                    // Wakes every 24 hours. An interrupt from close ends sleep with
                    // InterruptedException, which the outer catch absorbs, ending the thread. A
                    // RuntimeException from clean is logged and the loop goes on.
                    long interval = 1000 * 60 * 60 * 24; // 24시간 간격으로 clean
                    sleep(interval);
                    try {
                        this.clean();
                    } catch (RuntimeException e) {
                        log.error(e.getLocalizedMessage(), e);
                    }
                }
            } catch (Throwable t) {
            }
        }

        /**
         * An id expires one calendar day after registration. For example, one added Monday at
         * 10:00 is collected by the first run after Tuesday 10:00. Because runs are 24 hours
         * apart, an entry can survive almost two days.
         */
        public void clean() {
            log.info("XFileAgent TempFileId cleaner start..");
            List<String> garbage = new ArrayList<String>();
            // Iterating a synchronized map's key set needs its lock held. Removal happens after
            // the loop, outside the lock, so the map is not changed mid-iteration.
            synchronized (tempFileTimeMap) {
            Iterator<String> itr = tempFileTimeMap.keySet().iterator();
            while (itr.hasNext()) {
                String tempFileId = itr.next();
                long addTime = tempFileTimeMap.get(tempFileId);
                Calendar lastTime = Calendar.getInstance();
                lastTime.setTimeInMillis(addTime);
                lastTime.add(Calendar.DATE, 1);

                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(System.currentTimeMillis());

                if (current.after(lastTime)) {
                    garbage.add(tempFileId);
                }
            }
            }

            for (String tempFileId : garbage)
                removeTempFileId(tempFileId);

            log.info("XFileAgent TempFileId cleaner end.. - total:" + garbage.size() + " items clean!");
            garbage.clear();
        }

        public boolean isStop() {
            return isStop;
        }

        public void setStop(boolean isStop) {
            this.isStop = isStop;
        }
    }

    /**
     * Stops and interrupts the shared cleaner, ignoring a SecurityException. Because cleaner is
     * not reset to null, agents created afterwards do not start another one.
     */
    public static void close() {
        try {
            if (cleaner != null) {
                cleaner.setStop(true);
                cleaner.interrupt();
            }
        } catch (java.lang.SecurityException e) {
            // Do nothing.
        }
    }
}
