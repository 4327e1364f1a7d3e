/*
 * Streams a set of server files to the client as one zip download. doMain checks the session,
 * parses the request into FormData, records whether the transaction token is valid, and runs
 * doExecute when a command is given. It then reads "fileList" and "fileName" from the SvrData that
 * doExecute filled, and passes them to fileDownLoad. fileDownLoad writes each file found on disk
 * as one zip entry straight into the response. The entry-name encoding is a static value set in
 * init and shared by all requests.
 */
package mirito.framework.controller;

import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.exception.FileDownExpireException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.log4j.Logger;

public class ZipDownController extends BaseController {

    private static final long serialVersionUID = -724151369422104753L;
    private static final Logger log = Logger.getLogger(ZipDownController.class.getName());

    /**
     * 1024 * 100 = 102400 bytes, used both for the copy buffer and for the buffered input and
     * output streams.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 100;
    /**
     * Static, so the value from the last init call applies to every instance.
     */
    private static String encoding = "UTF-8";

    public void init(ServletConfig config) throws ServletException{

        super.init(config);

        try{
            // UTF-8 is passed as the default, and any failure here also falls back to UTF-8.
            encoding = StringUtils.getString(config.getInitParameter("encoding"), "UTF-8");
        }  catch (Exception e) {
            encoding = "UTF-8";
            log.error(e.getMessage(), e);
        }
    }

    public void doMain(HttpServletRequest request, HttpServletResponse response, int requestType) throws ServletException, IOException{

        try {
            sessionCheck(request);

            HttpSession session = request.getSession();
            String reqURL = request.getRequestURL().toString();

            FormData formdata = null;
            // Nothing is written to the response unless a user is in the session or the request
            // URL contains the controller's path.
            if ((HttpUtil.getUserInfo(session) != null || reqURL.indexOf("ZipDownController.do") != -1)){
                log.debug("ZipDownController 호출!");

                SvrData svrdata = new SvrData();

                formdata = doInit(request, response);

                if (formdata != null){
                    String reqToken = formdata.getString("transaction_token_key");
                    String command = formdata.getString("command");
                    String transactionYn = formdata.getString("transaction_yn");

                    // The flag is set before doExecute so the executed command can see whether the
                    // token was valid.
                    formdata.setValidTransaction(isValidToken(request, reqToken, transactionYn));

                    if (command != null && !command.trim().equals("")){
                        doExecute(formdata, svrdata, request, response);
                    }

                    @SuppressWarnings("unchecked")
                    List<FileMetaVO> fileList = (List<FileMetaVO>)svrdata.getObject("fileList");
                    // With no name set, the archive is sent as download.zip.
                    String fileName = svrdata.getString("fileName", "download.zip");

                    // A null list gives 404. An empty list still produces a valid zip with no
                    // entries.
                    if (fileList == null) {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    } else {
                        fileDownLoad(fileName, fileList, request, response);
                    }
                }
            }
        } catch (FileDownExpireException e) {
            log.error(e.getMessage(), e);
            // An expired download is answered with a message page instead of an error code.
            dispatchOutput("/common/fileExpireMsg.jsp", request, response);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Once zip bytes have been flushed the response is committed, and sendError would
            // fail, so it is skipped.
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    // 다중파일 Down load
    public void fileDownLoad(String fileName, List<FileMetaVO> fileList, HttpServletRequest request, HttpServletResponse response) throws Exception{

        // Headers must be set before the output stream is written, or they are lost.
        response.setContentType("application/zip");
        response.setHeader("Content-Disposition", new StringBuilder("attachment; filename=\"").append(fileName).append("\"").toString());

        ZipArchiveOutputStream output = null;

        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        try {

            output = new ZipArchiveOutputStream(new BufferedOutputStream(response.getOutputStream(), DEFAULT_BUFFER_SIZE));
            output.setEncoding(encoding);
            // Sets the zip language-encoding flag on the entry names written with the configured
            // encoding.
            output.setUseLanguageEncodingFlag(true);

            InputStream input = null;

            for(FileMetaVO metaVO : fileList){

                // Missing files are skipped without notice, so the archive may hold fewer entries
                // than the list.
                if(!(new File(metaVO.getAbsolutePath())).exists()){
                    continue;
                }

                try {
                    input = new BufferedInputStream(new FileInputStream(metaVO.getAbsolutePath()), DEFAULT_BUFFER_SIZE);

                    // The entry takes its metadata from the file on disk but is named by the
                    // stored file name.
                    ZipArchiveEntry zipEntry = new ZipArchiveEntry(new File(metaVO.getAbsolutePath()), metaVO.getFileName());
                    output.putArchiveEntry(zipEntry);

                    int length = 0;

                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                    // Each entry must be closed before the next putArchiveEntry call.
                    output.closeArchiveEntry();
                }
                finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        } finally {
            if (output != null) {
                try {
                    // Closing writes the zip central directory, so the archive is incomplete if
                    // this step does not run.
                    output.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public String toString() {
        return "[ZipDownController]";
    }
}
