/*
 * Downloads a file from a URL into an existing local directory, and uploads a local file to a URL,
 * both through HttpRequestor's POST. downloadFile takes the target name from the URL's fileName
 * query parameter via getQueryMap, uses isInsideDir to check that the resulting path stays inside
 * the save directory, and then streams the response to disk. uploadFile attaches the file, reads
 * the whole reply as UTF-8 text through getString, and reports success when the reply contains
 * "->OK<-". Failures are printed and rethrown as IOException with the cause attached.
 */
package mirito.xclick.edms.agent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mirito.xclick.utils.HttpRequestor;

/**
 * XClick EDMS Agent 정보를 쉽게 자바애플리케이션에서 사용하기 위한 Class
 */
public class XClickEdmsAgent {

    /** 일기 , 쓰기 기본 버퍼 사이즈 */
    private static final int BUFFER_SIZE = 1024;

    /** Encoding Type */
    private static final String ENCODING = "UTF-8";

    /**
     * 원격 URL에 있는 파일을 다운로드 한다.
     * 
     * @param  downUrl      다운로드 URL
     * @param  saveFileDir  저장될 디렉토리
     * 
     * @return  저장된 파일명이 포함된 경로
     * 
     * @throws  IOException
     */
    public static String downloadFile(String downUrl, String saveFileDir) throws IOException {

        // Declared before the try so that the finally block can close whichever streams were
        // actually opened.
        FileOutputStream     fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream  bis = null;
        InputStream          is  = null;

        try {
            
            URL url = new URL(downUrl);
            String queryString = url.getQuery();
            Map<String, String> map = getQueryMap(queryString); 
            // The value is already URL-decoded, so "fileName=a%20b.png" gives "a b.png".
            String fileName = map.get("fileName");
            if (fileName == null) {
                throw new IOException("fileName parameter not found: " + downUrl);
            }

            File dir = new File(saveFileDir);
            // The directory must already exist, so a missing directory is refused before any
            // request is sent.
            if(! dir.exists()){
                throw new IOException(saveFileDir + " directory not exists!");
            }
            dir.mkdirs();

            String saveFilePath = saveFileDir.concat(File.separator) + fileName;
            // A name such as "../x.png" resolves above dir, so its canonical path does not start
            // with the directory's path and the download is refused before anything is requested
            // or written.
            if (!isInsideDir(dir, new File(saveFilePath))) {
                throw new IOException("Invalid file name: " + fileName);
            }
            System.out.println(">>> downUrl:" + downUrl + ", saveFilePath:" + saveFilePath);

            HttpRequestor requestor = new HttpRequestor(url);
            is = requestor.sendPost(false);

            // Output stream to write file
            fos = new FileOutputStream(saveFilePath);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(is);

            // The response is copied in 100 KB chunks until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[102400];
            int count = bis.read(buffer, 0, buffer.length);

            while (count != -1) {
                bos.write(buffer, 0, count);
                count = bis.read(buffer, 0, buffer.length);
            }
            // Flushing writes any bytes still held in the buffer to the file before the path is
            // returned.
            bos.flush();

            return saveFilePath;

        } catch (java.net.MalformedURLException e) {

            e.printStackTrace();
            
            // MalformedURLException and FileNotFoundException are both IOException subclasses, so
            // all three handlers wrap the exception the same way, including the IOExceptions
            // thrown above for a missing fileName or directory.
            throw new IOException(e.getMessage(), e);

        } catch (java.io.FileNotFoundException e) {

            e.printStackTrace();
            
            throw new IOException(e.getMessage(), e);

        } catch (java.io.IOException e) {

            e.printStackTrace();
            
            throw new IOException(e.getMessage(), e);

        } finally {

            // The buffered wrappers are closed before their underlying streams, and each close has
            // its own try so that one failing close does not skip the others.
            if (bos != null) {
                try { bos.close(); } catch (Exception ignore) {}
            }
            if (bis != null) {
                try { bis.close(); } catch (Exception ignore) {}
            }
            if (fos != null) {
                try { fos.close(); } catch (Exception ignore) {}
            }
            if (is != null) {
                try { is.close(); } catch (Exception ignore) {}
            }

        }
    }

    /**
     * XClick 서버에 파일을 업로드 한다.
     * 
     * @param  upUrl       업로드 URL
     * @param  srcFilePath 업로드할 파일 경로
     * 
     * @return 업로드 성공 여부
     * 
     * @throws IOException
     */
    public static boolean uploadFile(String upUrl, String srcFilePath) throws IOException {

        InputStream is = null;
        // This stays false unless the reply text contains the marker.
        boolean isSuccess = false;

        try {
            System.out.println(">>> upUrl:" + upUrl + ", srcFilePath:" + srcFilePath);
            
            HttpRequestor requestor = new HttpRequestor(new URL(upUrl));

            File upFile = new File(srcFilePath);
            if (!upFile.exists()) {
                throw new IOException("File[" + srcFilePath + "] is not exists!");
            }
            // The file's own name is used as the form field name.
            requestor.addFile(upFile.getName(), upFile);

            is = requestor.sendPost(false);
            
            // getString reads the reply to its end and closes the stream itself.
            String result = getString(is);

            isSuccess = result.indexOf("->OK<-") >= 0;
            
        } catch (Exception ex) {

            ex.printStackTrace();
            
            // Because Exception is caught, runtime exceptions also leave this method as an
            // IOException.
            throw new IOException(ex.getMessage(), ex);
            
        }

        return isSuccess;
    }

    /**
     * Decodes the whole stream as UTF-8 and closes it; it returns null for a null stream without
     * reading anything.
     */
    private static String getString(InputStream inputStream) throws IOException {

        BufferedReader in = null;

        try {

            if (inputStream == null) return null;

            in = new BufferedReader(new InputStreamReader(inputStream, ENCODING), BUFFER_SIZE);

            // The text is built up chunk by chunk, so its length does not need to be known in
            // advance.
            char[] copyBuffer = new char[BUFFER_SIZE];
            int charsRead = 0;
            StringBuffer sb = new StringBuffer();

            while ((charsRead = in.read(copyBuffer, 0, BUFFER_SIZE)) != -1) {
                sb.append(copyBuffer, 0, charsRead);
            }

            return sb.toString();

        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignore) {}
            }
            if (in != null) {
                try { in.close(); } catch (Exception ignore) {}
            }
        }
    }
    
    /**
     * Canonical paths resolve "." and ".." and symbolic links before the comparison. Adding a
     * trailing separator stops "C:\temp" from matching a sibling such as "C:\temp2\x".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * A parameter without "=" gets an empty value. Only the text between the first and second "=" is kept,
     * and a repeated name keeps its last value. Example: "a=1&b=x%20y" gives {a=1, b=x y}.
     */
    private static Map<String, String> getQueryMap(String query) throws UnsupportedEncodingException {  
        String[] params = query.split("&");  
        Map<String, String> map = new HashMap<String, String>();  
        for (String param : params) {  
            // A limit of -1 keeps trailing empty strings, so "a=" splits into ["a", ""] and gets
            // the value "". The name itself is not decoded.
            String[] pair = param.split("=", -1);
            String name = pair[0];  
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], ENCODING) : "";
            map.put(name, value);
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        
        // The file name is URL-encoded as UTF-8, so getQueryMap decodes it back to the original
        // name.
        String downUrl = "http://edms-demo.example:7002/xclick/DownController.do?fileId=BZ1FEcd9a7bed208984d7653f5cde885dd9ef&fileName=" + URLEncoder.encode("이미지.png", "utf-8");
        downUrl = "http://203.0.113.10:8001/xclick6/DownController.do?fileid=BZ1FE5dbc78f9b870f4b800dc3b0987c50524&fileName="  + URLEncoder.encode("문서수정.mht", "utf-8");
        // This directory must already exist, because downloadFile refuses a missing directory.
        String saveFileDir = "C:/temp/";
        String saveFilePath = downloadFile(downUrl, saveFileDir);
        System.out.println("SaveFilePath:" + saveFilePath);
        
        String upUrl = "http://devhost.example:12345/xclick_dev/XClickEdmsAgentService.do?fileId=BZ1FEcd9a7bed208984d7653f5cde885dd9ef";
        String srcFilePath = "C:/temp/이미지.png";
        // Returns false when the server's reply does not contain "->OK<-".
        boolean isSuccess = uploadFile(upUrl, srcFilePath);
        System.out.println("isSuccess:" + isSuccess);
    }
}
