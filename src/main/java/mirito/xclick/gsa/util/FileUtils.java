/*
 * Static helpers for a desktop client's file handling: naming, deleting, creating and copying
 * files and folders, writing text to disk, reading it back, showing sizes, and fetching OS file
 * icons. Folder deletion and copying recurse through listFiles, and copyFolder sends each file
 * through copyFile, skipping extensions filtered by getExtension. getIcon shares one static
 * extension-keyed icon cache and one FileSystemView across every caller. Sizes are shown through
 * NumberUtils, where a zero formatted with a pattern ending in '#' gives an empty string.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * File, Folder util API<br>
 */
public class FileUtils {

    /**
     * Private so the class is used only through its static members.
     */
    private FileUtils() {
        // NOP
    }

    /**
     * get fileName Extension
     *
     * @param fileName
     * @return
     */
    public static String getExtension(String fileName) {
        // "no" stands for both no dot and a leading dot, so "a.txt" gives "txt" while "README" and
        // ".bashrc" both give "no".
        String ext = "no";
        int pos = -1;
        pos = fileName.lastIndexOf(".");
        if (pos > 0) {
            ext = fileName.substring(pos + 1);
        }
        // Spaces are stripped from the result, so "a.t x t" gives "tx t" without its space, that
        // is "txt".
        return StringUtils.replace(ext, " ", "");
    }

    /**
     * delete File<br>
     *
     * @param filePath
     */
    public static void delFile(String filePath) {
        // The result of delete is ignored, so a file that cannot be removed fails silently.
        File f = new File(filePath);
        if (f.exists())
            f.delete();
    }

    /**
     * last modified time as Date<br>
     * 
     * @param file
     * @return
     */
    public static Date getLastModified(File file) {
        // File.lastModified returns 0 for a missing file or an I/O error, which gives a Date at
        // the epoch.
        long makeTime = file.lastModified();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(makeTime);
        return cal.getTime();
    }

    /**
     * 파일/폴더 하위 포함 삭제
     *
     * @param path
     * @return true: delete success
     */
    public static boolean deleteDir(String path) {
        File file = new File(path);
        return deleteDir(file);
    }

    /**
     * 파일/폴더 하위 포함 삭제
     *
     * @param file
     * @return true: delete success
     */
    public static boolean deleteDir(File file) {
        // A path that does not exist already counts as deleted.
        if (!file.exists())
            return true;
        // 디렉토리일 경우 재귀적으로 삭제하기 위한 루틴
        File[] files = file.listFiles();
        // listFiles is null for a plain file, so the loop is skipped and only the file itself is
        // deleted below.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Children go first because File.delete cannot remove a directory that still
                    // has entries; results of these deletes are not checked.
                    deleteDir(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // Only this final delete decides the result, so any child left behind makes it false.
        return file.delete();
    }

    /**
     * delete parent folder by level(상위 level 만큼 지움) <br>
     *
     * @param file
     * @param level
     * @return
     */
    public static boolean deleteParentDir(File file, int level) {
        // Walks up level parents from file, deleting each one that is an empty directory; for
        // /a/b/c/x.txt with level 2 it checks /a/b/c, then /a/b. The starting file itself is not
        // touched.
        boolean retvalue = true;
        for (int i = 0; i < level; i++) {
            String sParentFilePath = file.getParent();
            file = new File(sParentFilePath);
            if (file.isDirectory() && file.list().length == 0) {
                // A non-empty parent is skipped but the climb goes on, while a failed delete stops
                // it and returns false.
                retvalue = file.delete();
                if (!retvalue)
                    return retvalue;
            }
        }
        return retvalue;
    }

    /**
     * 대상폴더가 있는지 확인한 다음 있으면 폴더를 를 반환하고 없으면 생성<br>
     * 없는 상위 폴더부터 차례로 생성
     *
     * @param absolutePath
     * @throws IOException
     */
    public static File getDirectory(String absolutePath) throws IOException {
        if (absolutePath == null) {
            throw new IOException("You requested to create 'null' Directory.");
        }
        File directory = new File(absolutePath);

        if (directory.exists()) {
            if (directory.isDirectory()) {
                return directory;
            } else {
                throw new IOException(
                        new StringBuilder("This File [").append(absolutePath).append("] is NOT Directory.").toString());
            }
        } else {
            // Missing ancestors are collected from the deepest upward, then made from the top
            // down, since mkdir only creates one level.
            int count = 0;
            try {
                // The array holds one slot per separator in the absolute path, one per possible
                // level.
                int absolutePathLen = StringUtils.count(directory.getAbsolutePath(), File.separatorChar);
                File[] dirArray = new File[absolutePathLen];
                dirArray[count] = directory;

                for (File parentDir = directory.getParentFile(); parentDir != null && parentDir.exists() == false; parentDir = parentDir
                        .getParentFile()) {

                    // For /x/y/z where only /x exists: dirArray[0] is z, dirArray[1] is y, and
                    // count ends at 1.
                    dirArray[++count] = parentDir;
                }

                for (int i = count; i >= 0; --i) {
                    File newDir = dirArray[i];
                    // mkdir results are not checked; the loop runs from the highest missing
                    // folder, y before z in that example.
                    newDir.mkdir();
                }
                return directory;
            } catch (Throwable t) {
                t.printStackTrace();
                // Any Throwable, including array overruns, is printed and rethrown as an
                // IOException naming the path.
                throw new IOException(new StringBuilder("While Creating Directory [").append(absolutePath).append("].")
                        .append(t.getMessage()).toString());
            }
        }
    }

    /**
     * Read buffer size for copyFile.
     */
    private static final int BUFFERSIZE = 32 * 1024;
    /**
     * Shared across calls; used by getIcon on Windows.
     */
    private static FileSystemView view = FileSystemView.getFileSystemView();
    public static final int ONE_KB = 1024;
    public static final int ONE_MB = ONE_KB * ONE_KB;
    /**
     * 1024^3 is 1073741824, which still fits in an int.
     */
    public static final int ONE_GB = ONE_MB * ONE_KB;

    /**
     * bytes -> DisplaySize(ex:10.5 MB ...) <br>
     * 
     * @param size
     * @return
     */
    public static String byteCountToDisplaySize(long size) {
        String displaySize;

        // Larger units are tested first, with integer division deciding the unit: 1536 bytes gives
        // 1536/1024 = 1, so it shows 1.5 formatted with "####.#", producing "1.5 K".
        if (size / ONE_GB > 0) {
            // Gigabytes keep two decimals and the smaller units one; the value is never zero in
            // these branches, so NumberUtils does not blank it.
            displaySize = new StringBuilder(String.valueOf(NumberUtils.format(size / (float) ONE_GB, "####.##")))
                    .append(" G").toString();
        } else if (size / ONE_MB > 0) {

            displaySize = new StringBuilder(String.valueOf(NumberUtils.format(size / (float) ONE_MB, "####.#")))
                    .append(" M").toString();
        } else if (size / ONE_KB > 0) {
            displaySize = new StringBuilder(String.valueOf(NumberUtils.format(size / (float) ONE_KB, "####.#")))
                    .append(" K").toString();
        } else {
            // Below 1 KB the raw count is shown, e.g. "512 B".
            displaySize = new StringBuilder(String.valueOf(size)).append(" B").toString();
        }
        return displaySize;
    }

    /**
     * 폴더 생성 <br>
     * 
     * @param fileFullPath
     */
    public static void makeDirs(String fileFullPath) {
        File f = new File(fileFullPath);

        if (!f.exists()) {
            // mkdirs also creates any missing parent folders.
            f.mkdirs();
        }
    }

    /**
     * copy file<br>
     * 
     * @param source
     * @param target
     * @return
     */
    public static boolean copyFile(String source, String target) {
        // Overwrites rather than appends to the target.
        return copyFile(source, target, false);
    }

    /**
     * 파일 복사 <br>
     * 
     * @param srcPath
     * @param destPath
     * @param append
     * @return
     */
    public static boolean copyFile(String srcPath, String destPath, boolean append) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            File destFile = new File(destPath);
            File destParent = destFile.getParentFile();
            // Missing parent folders of the target are created first, so copying into a new folder
            // works.
            if (destParent != null && !destParent.exists()) {
                destParent.mkdirs();
            }
            input = new FileInputStream(srcPath);
            // With append true the bytes go to the end of an existing target instead of replacing
            // it.
            output = new FileOutputStream(destPath, append);
            int bufferSize = BUFFERSIZE;// 32kb
            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            // read returns -1 at end of stream and at least 1 otherwise, since the length is
            // positive.
            while ((bytesRead = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure is printed and reported as false rather than thrown.
            System.err.println(e.getLocalizedMessage());
            return false;
        } finally {
            // Each stream is closed in its own try so a failure closing one does not keep the
            // other open.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 폴더복사, 하위폴더까지 모두 복사하고 filterList 에 있는 확장자의 파일은 패스한다. <br>
     * 
     * @param srcRoot
     * @param destRoot
     * @param filterList
     */
    public static boolean copyFolder(String srcRoot, String destRoot, List filterList) {
        boolean retValue = false;
        try {
            File fileRootDir = new File(srcRoot);
            // The roots become absolute paths so they match the absolute file paths in the
            // recursive overload.
            copyFolder(fileRootDir, new File(srcRoot).getAbsolutePath(), new File(destRoot).getAbsolutePath(),
                    filterList);
            retValue = true;
        } catch (Exception e) {
            // Any exception from the recursion, including a failed file copy, is printed and
            // turned into false.
            System.err.println(new StringBuilder("copyFolder Error:").append(e.toString()).toString());
            return false;
        }
        return retValue;
    }

    /**
     * file 복사<br>
     * 
     * @param file
     * @param srcRoot
     * @param destRoot
     * @param filterList
     * @throws Exception
     */
    public static void copyFolder(File file, String srcRoot, String destRoot, List filterList) throws Exception {
        // Walks depth-first; folders holding only filtered files produce no target folder, since
        // folders are made only by copyFile.
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                copyFolder(files[i], srcRoot, destRoot, filterList);
            } else {
                // filter 에 속한 data인 경우 패스한다.
                if (filterList.contains(getExtension(files[i].getName()))) {
                    // Non Copy
                } else {
                    // The target path is the source absolute path with srcRoot swapped for
                    // destRoot.
                    String destpath = StringUtils.replace(files[i].getAbsolutePath(), srcRoot, destRoot);
                    // A single failed copy aborts the whole copy through the exception.
                    if (!copyFile(files[i].getAbsolutePath(), destpath)) {
                        throw new IOException(new StringBuilder("Copy failed [").append(files[i].getAbsolutePath())
                                .append("].").toString());
                    }
                }
            }
        }
    }

    /**
     * Attachment Util<br>
     * 
     * @param path
     * @param fileName
     * @param fileContent
     * @param charset
     * @throws Exception
     */
    public static String makeFile(String path, String fileName, String fileContent, String charset) throws Exception {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        try {
            // write attachment
            File dir = new File(path);
            // Creates the target folder and any missing parents before writing.
            dir.mkdirs();
            // The name is joined with the platform separator and returned to the caller.
            String absolutePath = path.concat(File.separator).concat(fileName);
            fos = new FileOutputStream(absolutePath);

            bos = new BufferedOutputStream(fos);
            // The content is encoded with charset up front; an unknown charset throws and
            // propagates, as do write errors.
            bis = new BufferedInputStream(new ByteArrayInputStream(fileContent.getBytes(charset)));
            int aByte;
            while ((aByte = bis.read()) != -1) {
                bos.write(aByte);
            }
            bos.flush();
            return absolutePath;
        } finally {
            if (bos != null)
                try {
                    // Close errors are swallowed so a close problem never hides the returned path
                    // or an earlier exception.
                    bos.close();
                } catch (IOException _ignore) {
                    // ignore
                }

            if (bis != null)
                try {
                    bis.close();
                } catch (IOException _ignore) {
                    // ignore
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException _ignore) {
                    // ignore
                }
        }
    }

    /**
     * make file name for OS native file name rule<br>
     * 
     * @param fileName
     * @return
     */
    public static String makeFileName(String fileName) {
        // Each of these characters is replaced with an underscore, e.g. "a:b?.txt" becomes
        // "a_b_.txt".
        String _notAllowChars = "?&<>|:/*\\%+";

        StringBuffer makeFileName = new StringBuffer("");

        int len = fileName.length();

        for (int i = 0; i < len; i++) {
            char charBuff = fileName.charAt(i);
            if (_notAllowChars.indexOf(charBuff) >= 0)
                makeFileName.append("_".charAt(0));
            else
                makeFileName.append(charBuff);
        }

        return makeFileName.toString();
    }

    /**
     * Static and shared by all callers; keys are lowercased extensions, so "TXT" and "txt" share
     * one entry.
     */
    private static Map<String, Icon> cachedIcon = new HashMap<String, Icon>();

    /**
     * extension 별로 icon cache get<br>
     * 
     * @param ext
     * @return
     */
    public static Icon getCachedIcon(String ext) {
        if (ext != null) {
            return cachedIcon.get(ext.toLowerCase());
        } else {
            return null;
        }
    }

    /**
     * extension 별로 icon cache set<br>
     * 
     * @param ext
     * @param icon
     */
    public static void setCachedIcon(String ext, Icon icon) {
        // Null keys and icons are never stored, so a null lookup always means not cached.
        if (ext != null && icon != null) {
            cachedIcon.put(ext.toLowerCase(), icon);
        }
    }

    /**
     * get Icon(OS Based)<br>
     * 
     * @param file
     * @return
     */
    public static Icon getIcon(File file) {
        String ext = getExtension(file.getName());
        Icon icon = getCachedIcon(ext);
        if (icon == null) {
            // create file
            boolean created = false;
            // An empty file is created if missing because the OS icon lookups need a real file; it
            // is removed again below.
            if (!file.exists()) {
                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 확장자별 OS icon get
            if (XClickGSA.isWindows()) {
                // Only Windows and Mac are handled; on other systems the icon stays null and
                // nothing is cached.
                icon = view.getSystemIcon(file);
                setCachedIcon(ext, icon);
            } else if (XClickGSA.isMac()) {
                JFileChooser chooser = new JFileChooser();
                icon = chooser.getIcon(file);
                setCachedIcon(ext, icon);
            }
            // icon 생성후 delete file
            if (created && file.exists())
                file.delete();
        }
        return icon;
    }

    /**
     * attach file content get<br>
     * 
     * @param fileFullPath
     * @param charsetName
     * @return
     */
    public static String getFileContent(String fileFullPath, String charsetName) {
        try {
            // A null or empty path returns an empty string without touching the disk.
            if (fileFullPath == null || fileFullPath.equals(""))
                return "";
            else {
                String content = StreamUtils.getString(new FileInputStream(fileFullPath), charsetName);
                return content;
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.err
                    .println(new StringBuilder(">>> FileUtils.getFileContent : Exception--:").append(e.getLocalizedMessage()).toString());
            // Any read or decoding failure is printed and also yields an empty string, so callers
            // cannot tell it from an empty file.
            return "";
        }
    }

}
