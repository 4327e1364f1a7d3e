/*
 * Static helpers for local file work: finding extensions, deleting files and directory trees,
 * creating directories, copying, merging and writing files, formatting byte counts, cleaning file
 * names and checking uploads. Most methods stand alone on java.io.File and streams. getExtension
 * feeds getFileImgExt and the recursive copyFolder, which runs copyFile once per file. Icon names
 * and disallowed file-name characters come from ConfigServiceManager lookups, and the temp-folder
 * date format comes from ConstantsManager. Failures are handled per method: some throw
 * BusinessException or IOException, some print and return false or "", and some return null.
 */
package mirito.xclick.utils;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.utils.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * <pre>
 * 설명     : 파일 유틸
 * </pre>
 */
public class FileUtils {

	/**
	 * Read/write chunk of 32768 bytes used by mergeFile and copyFile.
	 */
	private static final int BUFFERSIZE = 32*1024;

	public final static int ONE_KB = 1024;

	public final static int ONE_MB = ONE_KB * ONE_KB;

	/**
	 * 1024 * 1048576 = 1073741824, which still fits in an int (maximum 2147483647).
	 */
	public final static int ONE_GB = ONE_KB * ONE_MB;


	/**
	 * Only static members, so the class is never instantiated.
	 */
	private FileUtils() {
	}

	/**
	 * 넘어온 파일 문자열에서 확장자를 받아온다.
	 * @param fileName
	 * @return
	 */
	public static String getExtension(String fileName) {
		String ext = "no";
		int pos = -1;

		// The last dot is used, so "a.tar.gz" yields "gz"; a null fileName throws
		// NullPointerException here.
		pos = fileName.lastIndexOf(".");
		// The test is pos > 0, not >= 0, so a dot-leading name like ".profile" keeps "no", as does
		// a name with no dot; "a." yields an empty string.
		if(pos > 0){
			ext = fileName.substring(pos + 1);
		}
		
		// Spaces are stripped but case is kept, so "x.T XT" gives "TXT".
		return StringUtils.replace(ext," ", "");
	}

	/**
	 * <pre>
	 * 설명     : 파일삭제
	 * </pre>
	 * @param filePath void
	 */
	public static void delFile(String filePath){
		File f = new File(filePath);
		if(f.exists()) {
			f.delete();
		}
	}

	/**
	 * <pre>
	 * 설명     : 파일이름으로 이미지 아이콘 밭아옴.
	 * </pre>
	 * @param fileName
	 * @return
	 */
	public static String getFileImgExt(String fileName){

		String fileext = "";
		// Lowercasing makes "Report.PDF" and "report.pdf" use the same lookup; a name without an
		// extension looks up "no".
		fileext = getExtension(fileName).toLowerCase();

		// a quote would break out of the XPath string literal
		if(fileext.indexOf('\'') >= 0) return "unknown";

		// For "Report.PDF" the query is //extension[@name='pdf'] in the "xclick-fileicon"
		// configuration.
		String fileIcon = ConfigServiceManager.getInstance().getValue("xclick-fileicon", "//extension[@name='"+fileext+"']");
		// A missing or empty configured value falls back to the same "unknown" icon as the quote
		// case.
		if(StringUtils.isEmpty(fileIcon)) fileIcon = "unknown";

		return fileIcon;
	}

	public static Date getLastModified(File file){
		// File.lastModified returns 0 for a missing file, which yields the epoch as the date.
		long makeTime = file.lastModified();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(makeTime);

		return cal.getTime();
	}

	public static boolean deleteDir(String path)
	{
		return deleteDir(new File(path));
	}

	/**
	 * Deletes depth first, children before their directory, and returns true when nothing exists
	 * at the path; only the top-level delete decides the result, so a child left behind shows up
	 * as that final delete failing.
	 */
	public static boolean deleteDir(File file)
	{
		if (!file.exists())
		{
			return true;
		}

		// listFiles returns null for a plain file, so the loop is skipped and the file itself is
		// deleted below.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				deleteDir(files[i]);
			}
			else
			{
				files[i].delete();
			}
		}
		return file.delete();
	}
	
	/**
	 * Walks up level ancestors, deleting each one that is an empty directory; a non-empty or
	 * non-directory ancestor is skipped but the walk continues. For /a/b/c/x.txt with level 2 it
	 * checks /a/b/c, then /a/b, and returns false at the first failed delete.
	 */
	public static boolean deleteParentDir(File file, int level){
		boolean retvalue = true;
		for(int i = 0; i < level; i++){
			// level must not exceed the path depth: at the root getParent returns null, and new
			// File(null) throws NullPointerException.
			String sParentFilePath = file.getParent();
			file = new File(sParentFilePath);
			if(file.isDirectory() && file.list().length == 0){
				retvalue = file.delete();
				if(!retvalue){
					return retvalue; 
				}
			}
		}
		return retvalue;
	}

	/**
	 * <pre>
	 * 설명 : 해당 Directory(절대경로) 을 생성한다
	 * </pre>
	 * @param absolutePath
	 * @return
	 * @throws IOException
	 */
	public static File getDirectory(String absolutePath) throws IOException{
	    if(absolutePath == null){
	        throw new IOException("You requested to create 'null' Directory.");
	    }

	    File directory = new File(absolutePath);

	    if(directory.exists()){
	        if(directory.isDirectory()){
	            return directory;
	        }else{
	            throw new IOException("This File [" + absolutePath + "] is NOT Directory.");
	        }
	    }

	    try{
	        // The array gets one slot per separator counted in the absolute path, which bounds how
	        // many missing ancestors can be recorded.
	        int maxLen = StringUtils.count(directory.getAbsolutePath(), File.separatorChar);
	        int count = 0;
	        File[] dirArray = new File[maxLen];
	        dirArray[count] = directory;

	        File parentDir = directory.getParentFile();
	        // Records missing ancestors from the deepest upward, stopping at the first one that
	        // exists.
	        while(parentDir != null){

	            if(parentDir.exists()){
	               break;
	            }else{
	               count++;
	               dirArray[count] = parentDir;
	               parentDir = parentDir.getParentFile();
	            }                
	        }
	        // Creates from the outermost missing ancestor downward so each mkdir has an existing
	        // parent; mkdir results are not checked.
	        for (int i = count; i >= 0; i--){
	            File newDir = dirArray[i];
	            newDir.mkdir();
	        }                                
	    }catch(Throwable t){
	        t.printStackTrace();
	        throw new IOException("While Creating Directory [" + absolutePath + "]." + t.getMessage());
	    }

	    return directory;
	}

	/**
	 * 설명     : Bite 수로 넘어 온 파일 사이즈 B,K,M,G 로 변환해줌
	 * @param size
	 * @return
	 */
	public static String byteCountToDisplaySize(long size)
	{
		String displaySize;
		// Integer division picks the largest unit holding at least one whole unit: 1536 / 1024 =
		// 1, so 1536 bytes is shown as 1.5 K. GB gets two decimals, M and K one, and below 1024
		// the raw count with " B".
		if (size / ONE_GB > 0)
		{
			displaySize = NumberUtils.format(size / (float) ONE_GB, "####.##") + " G";
		}
		else if (size / ONE_MB > 0)
		{
			displaySize = NumberUtils.format(size/(float)ONE_MB, "####.#") + " M";
		}
		else if (size / ONE_KB > 0)
		{
			displaySize = NumberUtils.format(size/(float)ONE_KB, "####.#") + " K";
		}
		else
		{
			displaySize = String.valueOf(size) + " B";
		}

		return displaySize;
	}

	/**
	 * <pre>
	 * 설명     : 디렉토리 생성
	 * </pre>
	 * @param fileFullPath void
	 */
	public static void makeDirs(String fileFullPath) {
		File f = new File(fileFullPath);
		if(!f.exists()){
			// mkdirs also creates missing parents; an existing path, even a plain file, is left
			// untouched.
			f.mkdirs();
		}
	}

	/**
	 * <pre>
	 * 설명     : 파일을 merge 한다.
	 * </pre>
	 * @param file1
	 * @param file2
	 * @param mergeFile void
	 * @throws BusinessException
	 */
	public static void mergeFile(File file1, File file2, File mergeFile) throws BusinessException {
		
		InputStream is1 = null;
		InputStream is2 = null;
		BufferedInputStream fis1 = null;
		BufferedInputStream fis2 = null;
		SequenceInputStream sis = null;
		OutputStream os =	null;
		BufferedOutputStream fos =	null;
		try{
			is1 = new FileInputStream(file1);
			is2 = new FileInputStream(file2);
			fis1 = new BufferedInputStream(is1);
			fis2 = new BufferedInputStream(is2);
			// Reads file1 to its end and then file2, so mergeFile holds file1's bytes followed by
			// file2's; mergeFile is overwritten, not appended to.
			sis = new SequenceInputStream(fis1, fis2);
			os = new FileOutputStream(mergeFile);
			fos = new BufferedOutputStream(os);
			int bufferSize = BUFFERSIZE;
			byte[] buffer = new byte[bufferSize];
			int bytesRead;
			while((bytesRead = sis.read(buffer, 0, buffer.length))>0){
				fos.write(buffer, 0, bytesRead);
			}
			sis.close();
			fos.close();
			fis2.close();
			fis1.close();
		}catch(Exception e){
			// Any failure, such as a missing input, becomes BusinessException, and mergeFile may
			// already be partly written.
			throw new BusinessException(e);
		}finally{
			// Every stream is closed again regardless of the path taken; close errors are ignored.
			if (is1 != null) { try { is1.close(); } catch (Exception e) { } }
			if (is2 != null) { try { is2.close(); } catch (Exception e) { } }
			if (fis1 != null) { try { fis1.close(); } catch (Exception e) { } }
			if (fis2 != null) { try { fis2.close(); } catch (Exception e) { } }
			if (sis != null) { try { sis.close(); } catch (Exception e) { } }
			if (os != null) { try { os.close(); } catch (Exception e) { } }
			if (fos != null) { try { fos.close(); } catch (Exception e) { } }
		}
	}

	public static boolean copyFile(String source, String target)
	{
		// Overwrite mode: an existing target is truncated.
		return copyFile( source, target, false);
	}
	/**
	 * 설명     : 파일을 카피 한다.
	 * @param srcPath
	 * @param destPath
	 * @param append
	 * @return
	 */
	public static boolean copyFile(String srcPath, String destPath, boolean append)
	{

		FileInputStream input = null;
		FileOutputStream output = null;

		try
		{
			File destFile = new File(destPath);

			// Missing parent directories of the target are created first; a bare file name has no
			// parent and resolves against the working directory.
			if (destFile.getParentFile() != null && !destFile.getParentFile().exists())
			{
				destFile.getParentFile().mkdirs();
			}

			input = new FileInputStream(srcPath);
			output = new FileOutputStream(destPath, append);
			int bufferSize = BUFFERSIZE;
			byte[] buffer = new byte[bufferSize];
			int bytesRead;
			while((bytesRead = input.read(buffer, 0, buffer.length)) > 0){
				output.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e)
		{
			// Only IOException is turned into false, with its message on stderr; runtime
			// exceptions propagate.
			System.err.println(e.getLocalizedMessage());
			return false;
		}
		finally
		{
			if (input != null)
			{
				try { input.close(); } catch (IOException e) { e.printStackTrace(); }
			}

			if (output != null)
			{
				try { output.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		// Close failures in the finally block are printed but still return true.
		return true;
	}

	/**
	 * <pre>
	 * 설명     : 해당 디렉토리 이하 하위 디렉토리까지 주어진 경로로 
	 *    filterList 의 확장자를 제외한 나머지 확장자만 카피한다.
	 * </pre>
	 * @param srcRoot
	 * @param destRoot
	 * @param filterList 제외확장자
	 * @return
	 */
	public static boolean copyFolder(String srcRoot, String destRoot,List filterList)
	{

		try
		{
			File fileRootDir = new File(srcRoot);

			// The root is passed both as the File to walk and as the absolute path prefix that is
			// replaced in each copied file's path; any exception from the walk returns false.
			copyFolder(fileRootDir,new File(srcRoot).getAbsolutePath(),new File(destRoot).getAbsolutePath(),filterList);

			return true;

		}
		catch (Exception e)
		{
			System.err.println("copyFolder Error:" + e.toString());

			return false;
		}
	}

	/**
	 * srcPath stays the top root at every recursion level, so the relative layout is kept.
	 * listFiles gives null when srcRoot is not a directory, and files.length then throws
	 * NullPointerException.
	 */
	public static void copyFolder(File srcRoot,String srcPath, String destRoot,List filterList) throws Exception{

		File[] files = srcRoot.listFiles();
		for(int i=0 ; i<files.length ; i++){

			if(files[i].isDirectory()){
				copyFolder(files[i],srcPath, destRoot,filterList);
			}else{

				// filterList is matched against getExtension output, case kept and "no" for none:
				// ["bak"] skips "a.bak" but not "a.BAK".
				if(!filterList.contains(getExtension(files[i].getName()))){
					// With source /s and destination /d, /s/x/a.txt maps to /d/x/a.txt.
					String destpath = StringUtils.replace(files[i].getAbsolutePath(),srcPath, destRoot);
					// copyFile creates the destination subdirectories; the first failed file
					// aborts the rest of the walk.
					if(!copyFile(files[i].getAbsolutePath(),destpath)){
						throw new IOException("copyFile failed: " + files[i].getAbsolutePath());
					}
				}
			}
		}

	}

	/**
	 * 설명     : 임시 저장용 폴더 패스를 만든다.
	 * @return
	 */
	public static String makeTempFolderPath(String UUIDType){

		// A null or empty type defaults to "CN" before being passed to UUID.generateId.
		if ( StringUtils.isEmpty(UUIDType) ) {
			UUIDType = "CN";
		}

		StringBuffer tempPath = new StringBuffer();
		// The result is "<date folder>/<id>" joined with a forward slash, with the date pattern
		// taken from ConstantsManager.
		tempPath.append(DateUtils.getStrDate(new Date(), ConstantsManager.getTempDirFolderType())).append("/").append(UUID.generateId(UUIDType));

		return tempPath.toString();
	}

	/**
	 * 설명     : 임시 저장용 폴더 패스를 만든다.
	 * @return
	 */
	public static String makeInnorixTempFolderPath(String name){

		StringBuffer tempPath = new StringBuffer();
		// Same "<date folder>/<name>" layout, but with the caller's name in place of a generated
		// id.
		tempPath.append(DateUtils.getStrDate(new Date(), ConstantsManager.getTempDirFolderType())).append("/").append(name);

		return tempPath.toString();
	}
	
	/**
	 * <pre>
	 * 설명     : Path에 있는 File Content를 읽어옴
	 * </pre>
	 * @param path
	 * @return String
	 */
	public static String getFileContent(String path){
		
		return getFileContent(path, "UTF-8");
	}
	
	public static String getFileContent(String fileFullPath,String charsetName){

		try {
			// A null or empty path returns "", the same as a read failure, so callers cannot tell
			// an empty file from an error.
			if(fileFullPath == null || fileFullPath.equals("")) return "";

			return StreamUtils.getString(new FileInputStream(fileFullPath), charsetName);
		}catch (Exception e) {

			e.printStackTrace();
			System.err.println(">>> FileUtils.getFileContent : Exception--:"+e.getLocalizedMessage() );
			return "";
		}

	}

/**
 * 설명     : 파일 생성 작업
 * @param path - 생성 파일 경로
 * @param fileName - 생성 파일명
 * @param fileContent - 생성 할 내용
 * @return
 * @throws BusinessException
 */
	public static String makeFile(String path, String fileName, String fileContent) throws BusinessException{
		return makeFile(path, fileName, fileContent, "utf-8");
	}

	public static String makeFile(String path, String fileName, String fileContent, String charset) throws BusinessException{

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;		
		
		try{
			File dir = new File(path);
			// The directory is created first; the path is joined with "/" whatever the platform,
			// and that joined string is returned.
			dir.mkdirs();

			String absolutePath = path.concat("/").concat(fileName);
			fos = new FileOutputStream( absolutePath );
			bos = new BufferedOutputStream(fos);

			bis = new BufferedInputStream(
					new ByteArrayInputStream(fileContent.getBytes(charset)));

			int aByte;
			while((aByte = bis.read()) != -1){
				bos.write(aByte);
			}
			// Flushing before return pushes buffered bytes to the file before the finally block
			// closes the streams.
			bos.flush();
			return absolutePath;
		}catch(Exception e){
			throw new BusinessException(e);
		}finally{
			if ( bos != null )
				try { bos.close(); } catch (IOException e) {}
			if ( bis != null )
				try { bis.close(); } catch (IOException e) {}
			if ( fos != null )
				try { fos.close(); } catch (IOException e) {}			
		}
	}

	/**
	 * Same write loop as makeFile, but to an exact path with no directory creation; a missing
	 * parent fails as BusinessException, and existing content is replaced.
	 */
	public static String editFile(String filePath, String fileContent, String charset) throws BusinessException{

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;		
		
		try{			
			
			fos = new FileOutputStream( filePath );
			bos = new BufferedOutputStream(fos);

			bis = new BufferedInputStream(
					new ByteArrayInputStream(fileContent.getBytes(charset)));

			int aByte;
			while((aByte = bis.read()) != -1){
				bos.write(aByte);
			}
			bos.flush();
			return filePath;
		}catch(Exception e){
			throw new BusinessException(e);
		}finally{
			if ( bos != null )
				try { bos.close(); } catch (IOException e) {}
			if ( bis != null )
				try { bis.close(); } catch (IOException e) {}
			if ( fos != null )
				try { fos.close(); } catch (IOException e) {}			
		}
	}
	
	/**
	 * 설명     : 파일 이름을 만든다.
	 * @param fileName
	 * @return
	 */
	public static String makeFileName(String fileName){
	    
	    // The disallowed set comes from //file/not-allow-char-filename, with the literal set given
	    // as the second argument. With that set, "a?b/c.txt" becomes "a_b_c.txt", and the length
	    // never changes.
	    String _notAllowChars = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//file/not-allow-char-filename"),"?&<>|:/*\\%+");
	    StringBuffer makeFileName = new StringBuffer("");
	    
	    int len = fileName.length();
	    for(int i = 0; i < len; i++){
	        
	        char charBuff = fileName.charAt(i);
	        if(_notAllowChars.indexOf(charBuff) >= 0){
	            makeFileName.append("_".charAt(0));
	        }else{
	            makeFileName.append(charBuff);
	        }
	    }
	    
	    return makeFileName.toString();
	}
	
	/**
	 * 설명     : 이미지 path를 주면 JSONObject형태로 width, height사이즈를 return한다.
	 * @param imgPath - 이미지 파일 경로
	 * @return JSONObject - width, height
	 */
	public static JSONObject getImageSize(String imgPath){
		// Returns null when the file is missing or cannot be read as an image.
		JSONObject  imgSize = null;
		File img = new File(imgPath);

		if(img.exists()){
			BufferedImage readImage = null;

			try {
				// ImageIO.read returns null when no reader fits; getWidth then throws
				// NullPointerException, which is caught and yields null.
				readImage = ImageIO.read(img);

				imgSize = new JSONObject();

				imgSize.put("width", readImage.getWidth());
				imgSize.put("height", readImage.getHeight());
				
			} catch (Exception e) {
				imgSize = null;
				readImage = null;
			}
		}
		
		return imgSize;
	}
	
    
	/** 이미지로 올릴 수 있는 확장자 */
	private static final String[] IMAGE_EXTS = { "jpg", "jpeg", "gif", "png", "bmp" };

	/** 서버에서 실행될 수 있어 올릴 수 없는 확장자 */
	private static final String[] DENY_EXTS = { "jsp", "jspx", "jspf", "jsw", "jsv", "asp", "aspx", "asa", "asax",
			"ascx", "ashx", "asmx", "cer", "cdx", "php", "php3", "php4", "php5", "phtml", "cgi", "pl", "shtml", "war" };

	/**
	 * 업로드 파일의 확장자 검사. type 이 IMAGE 이면 이미지 확장자만, 그 밖에는 서버 실행 파일(jsp, asp, php ...) 이 아닌 것만 허용한다.
	 * @param fileName 파일명
	 * @param type 업로드 유형 (ATTACH, IMAGE ...)
	 * @return 허용하면 true
	 */
	public static boolean checkExt(String fileName, String type) {
		if (fileName == null) {
			return false;
		}
		// Unlike getExtension, the extension is trimmed and lowercased, so "a.JSP " counts as
		// "jsp". A name without a dot gives "", which passes the non-image check but fails IMAGE.
		int pos = fileName.lastIndexOf('.');
		String ext = pos < 0 ? "" : fileName.substring(pos + 1).trim().toLowerCase();
		// "photo.PNG" with IMAGE is allowed; "x.php" with ATTACH is refused; only the last
		// extension counts, so "x.php.txt" is allowed.
		if ("IMAGE".equalsIgnoreCase(type)) {
			for (String e : IMAGE_EXTS) {
				if (e.equals(ext)) {
					return true;
				}
			}
			return false;
		}
		for (String e : DENY_EXTS) {
			if (e.equals(ext)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 파일 내용이 실제 이미지인지 검사 (ImageIO 가 읽을 수 있는 이미지 형식인지)
	 * @param filePath 파일 경로
	 * @return 이미지이면 true
	 */
	public static boolean checkImage(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return false;
		}
		javax.imageio.stream.ImageInputStream iis = null;
		try {
			iis = ImageIO.createImageInputStream(file);
			// Checks the content, not the name: returns true when any registered ImageIO reader
			// recognizes the stream, without decoding the whole image.
			return iis != null && ImageIO.getImageReaders(iis).hasNext();
		} catch (IOException e) {
			return false;
		} finally {
			if (iis != null) {
				try {
					iis.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
