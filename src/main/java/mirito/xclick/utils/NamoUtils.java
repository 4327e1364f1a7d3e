package mirito.xclick.utils;

import mirito.framework.config.ConstantsManager;
import mirito.framework.io.FormData;
import mirito.framework.namo.MimeDecodeException;
import mirito.framework.namo.NamoMime;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Namo 에디터 MIME 관련 유틸리티이다.</p>
 */
public class NamoUtils
{
    /**
     * default constructor
     */
    private NamoUtils()
    {
    }

	static Pattern BASE = Pattern.compile("(?i)\\<base[^>]*>");
    /***************************************************************************
     * Namo 에디터의 MIME 값을 분석하여 본문과 이미지 파일 정보를 FormData로 리턴한다.
     * 
     * @param mimeValue String
     * @param request HttpServletRequest
     * @return FormData parseContent, contentFileLists, contentFileIdLists
     */
    public static FormData getNamoContent(String mimeValue, HttpServletRequest request) throws MimeDecodeException, IOException{

        FormData contentData = new FormData();
        String _webapp =  request.getContextPath();
        String _baseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + _webapp; 
        
        /** 임시 파일업로드 경로*/
        String path = ConstantsManager.getTempDir(); 
        String folderPath = FileUtils.makeTempFolderPath("SS");

        if (path == null || path.equals("")) {
        	throw new IOException("upload temp dir parameter not found in xclick-config file");
        }
        
        path += folderPath;
        File dir = new File(path);   
		dir.mkdirs();   
		
		NamoMime mime = new NamoMime();

		mime.setSavePath(folderPath);
		mime.setSaveURL(request.getContextPath() +"/DownController?"+"fileId"+"="); 
		
		int fileCount = 0;
		try	{
			// mimeValue를 분석한다.
			mime.decode(mimeValue);		

			// 본문에서 null 문자를 제거한다.
			String content = mime.getBodyContent();
			byte[] garbageByte = new byte[1];
			content = StringUtils.replace(content, new String(garbageByte), "");

			// <base> 태그와 base href 를 제거한다.
			Matcher m = BASE.matcher(content);
			content = m.replaceAll("");
			content = StringUtils.replace(content, ConstantsManager.getBaseHref(), "");
			content = StringUtils.replace(content, ConstantsManager.getContextPath()+ "/DownController.do?",  ConstantsManager.getContextPath() + "/DownController?");
			contentData.setObject("parseContent", content);
			
			// 파일을 저장한다.
			fileCount = mime.saveFile();
			
			//저장된 컨텐츠의 이미지정보를 리턴한다.
			if (fileCount > 0) {
				contentData.setObject("contentFileLists", mime.getContentImgPath());
				contentData.setObject("contentFileIdLists", mime.getContentImgFileId());
			}

			return contentData;
		}finally{
			// 저장된 파일이 없으면 임시 폴더를 삭제한다.
			if (fileCount == 0) FileUtils.deleteDir(path);  
		}

    }

}
