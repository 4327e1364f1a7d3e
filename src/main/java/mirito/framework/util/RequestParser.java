/*
 * Turns an HTTP request into a map from lowercase parameter names to values, and can wrap that map
 * in a FormData. For multipart requests it saves uploads into a temporary folder, records their
 * paths and validation flags, and answers file-info queries from the Innorix upload agent; other
 * requests are read by HttpUtil. In both cases an encrypted _xcsparam parameter, if present, is
 * decrypted and its fields are merged over the map. The overloads without a flag ask
 * ConstantsManager, per HTTP method, whether names and values need re-decoding.
 */
package mirito.framework.util;

import mirito.framework.config.ConstantsManager;
import mirito.framework.io.FormData;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.MultipartRequest;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLParamParser;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.multipart.DefaultFileRenamePolicy;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestParser
{
    /**
     * Chooses the decoding flag from the request's HTTP method and delegates to the three-argument
     * overload.
     */
    public static Map<String, Object> getParameterMap(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String method = request.getMethod();
        boolean parameterDecoding = ConstantsManager.isURLParamDecoding(method);
        return getParameterMap(request, response, parameterDecoding);
    }

    /**
     * Single-valued fields are stored as a String and repeated fields as the String[] itself, so
     * callers must check the value's type.
     */
    public static Map<String, Object> getParameterMap(HttpServletRequest request, HttpServletResponse response, boolean parameterDecoding) throws IOException
    {
        MultipartRequest multi = null;
        Map<String, Object> reqMap = new HashMap<String, Object>();

        // 멀티파트 여부
        if(HttpUtil.isMultipart(request)){
            String path = ConstantsManager.getTempDir();
             // 업로드 타입 params
            String type = "ATTACH";

            if(path == null || path.equals("")) {
            	throw new java.io.IOException("upload temp dir parameter not found in xclick-config file");
            }

            // Innorix Agent 인식 위한 처리
            String innoFileKey = request.getParameter("upload_key");
            if (innoFileKey != null && innoFileKey.length() > 0) {
                path += FileUtils.makeInnorixTempFolderPath(innoFileKey);
            }
            else {
                // Innorix Agent를 사용하지 않은 경우
                path += FileUtils.makeTempFolderPath("CN");
            }
            File dir = new File (path);
            // mkdirs creates any missing parent folders; its false result when the folder already
            // exists is not checked.
            dir.mkdirs();

            // 최대 업로드 한계
            int maxUploadLimit = 1000000;

            // 1,000,000 MB is 1,048,576,000,000 bytes, which exceeds an int, so Math.min caps the
            // limit at Integer.MAX_VALUE (2,147,483,647 bytes, about 2 GB).
            multi = new MultipartRequest(request, path, (int) Math.min(maxUploadLimit * 1024L * 1024L, Integer.MAX_VALUE), "UTF-8", new DefaultFileRenamePolicy());

            // 파라미터 가져오기
            Enumeration params = multi.getParameterNames();

            while (params.hasMoreElements()) {
                String key    = (String) params.nextElement();
                String[] values = multi.getParameterValues(key);

                if ( key != null && values != null ) {
                    // Decoding runs before lowercasing, so the stored key is the lowercase form of
                    // the decoded name.
                    if(parameterDecoding) {
                        key = getDecodingValue(key, "utf-8");
                        for(int i=0;i<values.length;i++){
                            values[i] = getDecodingValue(values[i], "utf-8");
                        }
                    }
                    if (values.length == 1){
                        reqMap.put(key.toLowerCase(), values[0]);
                    } else {
                        reqMap.put(key.toLowerCase(), values);
                    }
                }
            }

            // The upload type comes from a form field named type (in any case, since keys were
            // lowercased) and selects the extension rules that FileUtils.checkExt applies; without
            // that field, ATTACH is used.
            if (reqMap.get("type") != null) type = (String) reqMap.get("type");
            // 파일이름 가져오기
            int fileCnt = 0;
            String value = "";
            params = multi.getFileNames();
            // 임시파일저장
            List<String> fileList = new ArrayList<String>();

            while (params.hasMoreElements()) {
                String key    = (String) params.nextElement();
                value = multi.getFilesystemName(key);

                if (key != null && value != null) {

                    if ( parameterDecoding )  {
                      key = getDecodingValue(key, "utf-8");
                    }
                    // 확장자 체크
                    boolean checkExt = FileUtils.checkExt(value, type);
                    // A rejected extension only adds a checkext=false flag; the file stays saved
                    // and is still recorded below, so callers must test the flag.
                    if (!checkExt) reqMap.put("checkext", false);

                    value = path + "/" + value;

                    // 파일 유형 체크
                    if (type.equals("IMAGE") && checkExt) {
                        boolean checkImage = FileUtils.checkImage(value);
                        if (!checkImage) reqMap.put("checkimage", false);
                    }

                    // A file field stores the file's full path and overwrites any text field with
                    // the same lowercase name.
                    reqMap.put(key.toLowerCase(), value);
                    fileCnt++;
                    fileList.add(value);
                }
            }

            // 사용되지 않은 폴더 삭제
            if(fileCnt == 0) {

                // With no saved files the folder is removed; File.delete succeeds only if the
                // folder is empty.
                dir.delete();
            }
            else {
                // _tempfilelists holds the full path of every saved file, in the order the file
                // names were enumerated.
                reqMap.put("_tempfilelists", fileList);
            }

            // Innorix Agent 인식 위한 처리
            String innoAction = multi.getParameter("_action");
            // For a getFileInfo query, reports the size already stored under _newname as
            // inno_fileoffset. The offset is 0 when that file is missing or lies outside the
            // folder, and also when _newname is absent, in which case _filename is echoed back.
            if (innoAction != null && innoAction.equals("getFileInfo")) {
                String file_name = multi.getParameter("_filename");
                String new_filename = multi.getParameter("_newname");

                long file_size = 0L;
                if(new_filename != null) {
                    File save_fp = new File( dir + "/" + new_filename );
                    // isInsideDir rejects names such as "../x" that would resolve outside the
                    // upload folder.
                    if (isInsideDir(dir, save_fp) && save_fp.exists() ) {
                        file_size = save_fp.length();
                    }
                }
                else {
                    new_filename = file_name;
                }

                reqMap.put("inno_fileoffset", file_size);
                reqMap.put("inno_filename", new_filename);
            }
        }else{
            // 파라미터 가져오기
            reqMap = HttpUtil.getParameterMap(request, parameterDecoding);
        }

        // Fields decrypted from _xcsparam are added with putAll, so they replace any plain
        // parameter with the same name.
        String xcsParam = request.getParameter("_xcsparam");
        if(!StringUtils.isEmpty(xcsParam)) {
            String dectxt = URLSecure.decrypt(xcsParam, "xclick6", true);
            URLParamParser urlParam = new URLParamParser();
            urlParam.setNeedDecoding(true);
            urlParam.parser(dectxt);
            reqMap.putAll(urlParam.getParams());
        }
        return reqMap;

    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * that a base of /tmp/up does not accept /tmp/upload/f, while /tmp/up/f is accepted.
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Passes the value to StringUtils.encode with ISO-8859-1 and the given charset. If the charset
     * is unsupported, the trace is printed and the input is returned unchanged.
     */
    public static String getDecodingValue(String val, String type) {
        String decodingValue = val;
        try {
            decodingValue = StringUtils.encode(val, "ISO-8859-1", type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodingValue;
    }


    public static FormData getFormData(HttpServletRequest request, HttpServletResponse response) throws IOException{

        String method = request.getMethod();
        boolean parameterDecoding = ConstantsManager.isURLParamDecoding(method);

        return getFormData(request,response,parameterDecoding);
    }

    /**
     * Wraps the parsed parameter map in a new FormData; for multipart requests, the upload side
     * effects happen here just as in getParameterMap.
     */
    public static FormData getFormData(HttpServletRequest request, HttpServletResponse response, boolean parameterDecoding ) throws IOException {

        FormData formData = new FormData();
        formData.setMap( getParameterMap(request,response,parameterDecoding) );

        return formData;

    }

}
