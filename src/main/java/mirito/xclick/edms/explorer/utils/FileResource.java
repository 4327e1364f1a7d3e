/*
 * Builds rows for the explorer's file table, either by running shell commands and parsing their
 * text or by walking java.io.File directly. On Windows it runs dir, and on macOS (chosen by
 * EdmsExplorer._IS_OSX_) it runs ls -lT and find. Each listing or search fills an Object[3]
 * holding a Vector of eight-slot rows, the file count and the directory count; if an exception is
 * thrown, unfilled slots stay null. processCmd is the shared command runner. A static icon map
 * keyed by extension or "<DIR>" is reused across all calls.
 */
package mirito.xclick.edms.explorer.utils;

import mirito.xclick.edms.explorer.EdmsExplorer;
import mirito.xclick.edms.explorer.components.TextImageObj;
import mirito.xclick.edms.explorer.components.XTableModel;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.gsa.util.StreamReader;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;


public class FileResource {

	/**
	 * Base directory for createTempDir, read once from java.io.tmpdir when the class loads.
	 */
	private static File SYSTEM_TMP_DIR = new File(System.getProperty("java.io.tmpdir"));
	/**
	 * Icon cache shared by every listing and search. Through getCachedIcon and setCachedIcon the
	 * keys are lowercased, while the search methods read and write it directly with the extension
	 * as found.
	 */
	private static Map<String, Icon> cachedIcon = new HashMap<>();
	/**
	 * System icon source for the Windows listing and search paths; the macOS paths ask a
	 * JFileChooser instead.
	 */
	private static FileSystemView view = FileSystemView.getFileSystemView();

	/**
	 * Gates the console traces in the command helpers; while false nothing is printed.
	 */
	private static boolean _IS_DEBUG = false;

	/**
	 * Lists a fixed Windows folder with an empty table model and discards the result.
	 */
	public static void main(String[] args) {
		FileResource.listFiles((new XTableModel(new Vector<>(), null)), "E:\\TEMP", true);
	}

	/**
	 * Returns the column where the date/time field ends in Windows dir output, querying the
	 * registry on every call. Any exception falls back to 20, including output with only one line,
	 * where get(1) throws.
	 */
	private static int getWindowTimeFormatRegistry() {
		int dateIndex = 20;
		/*
		 * 윈도우 시간 형식(HKEY_CURRENT_USER\Control Panel\International 의 sTimeFormat)에 따라
		 * dir 결과에서 날짜/시간 컬럼이 끝나는 위치가 달라진다.
		 * 오전/오후(tt)가 포함되면 20, 아니면 17.
		 *
		>> reg query "HKEY_CURRENT_USER\Control Panel\International" /v sTimeFormat
		sTimeFormat    REG_SZ    tt hh:mm:ss 
		*/
		Process pc = null;
		try {
			pc = Runtime.getRuntime().exec("reg query \"HKEY_CURRENT_USER\\Control Panel\\International\" /v sTimeFormat");
			StreamReader gb1;
			gb1 = new StreamReader(pc.getInputStream(), null);
			// The spin that follows holds until the reader thread ends, so its line list is
			// complete before the process is closed.
			gb1.start();
			while (gb1.isAlive()) ;
			if (_IS_DEBUG) {
				System.out.println("Thread gb1 status : " + gb1.getState());
			}
			try {
				if (pc.getErrorStream() != null) pc.getErrorStream().close();
			} catch (Exception e) {
			}
			try {
				if (pc.getInputStream() != null) pc.getInputStream().close();
			} catch (Exception e) {
			}
			try {
				if (pc.getOutputStream() != null) pc.getOutputStream().close();
			} catch (Exception e) {
			}
			try {
				pc.waitFor();
			} catch (Exception e) {
			} finally {
				if (pc != null) pc.destroy();
			}
			if (_IS_DEBUG) {
				System.out.println(">> ProcessCommand Close!");
				System.out.println("---------------------------------------------------------------");
			}
			String sTimeFormat = "tt hh:mm:ss";
			if (gb1.getLineList().size() > 0) {
				// The value sits on the second output line, and its last 11 characters hold the
				// format. "...REG_SZ    tt hh:mm:ss" gives "tt hh:mm:ss" (20), while "...REG_SZ
				// HH:mm:ss" gives "   HH:mm:ss", trimmed to "HH:mm:ss" (17).
				sTimeFormat = gb1.getLineList().get(1);
				sTimeFormat = sTimeFormat.substring(sTimeFormat.length()-11, sTimeFormat.length()).trim();
			}
			if (sTimeFormat.indexOf("tt") > -1) {
				dateIndex = 20;
			} else {
				dateIndex = 17;
			}
			if (_IS_DEBUG) {
				System.out.println("reader.getLineList().size();"+gb1.getLineList().size()+" / sTimeFormat:"+sTimeFormat+" / dateIndex:"+dateIndex);
				System.out.println("---------------------------------------------------------------");
			}
		} catch(Exception ex){
			dateIndex = 20;
		}
		return  dateIndex;
	}
	
	/**
	 * Runs dir on pathname and cuts each entry line at fixed columns derived from the time format;
	 * macOS calls are delegated. The model only supplies the sort column and direction, which are
	 * passed to dir so rows arrive already ordered.
	 */
	public static Object[] listFiles(XTableModel model, String pathname, Boolean isSmallIcon) {
		if (EdmsExplorer._IS_OSX_) {
			return FileResource.listFilesForMAC(model, pathname, isSmallIcon);
		}
		
		int dateIndex = getWindowTimeFormatRegistry();

		Vector rs = new Vector();
		Object[] result = new Object[3];
		try {
			boolean isAscSort = model.isSortAsc();
			//3:날짜, 0:파일명, 2:파일용량, 1:파일형식
			String sortColumn = "N"; // Name
			// The table column index becomes a dir sort letter; an unknown index keeps name order.
			switch (model.getSortColumn()) {
			case 0:
				sortColumn = "N";
				break;
			case 1:
				sortColumn = "E";
				break;
			case 2:
				sortColumn = "S";
				break;
			case 3:
				sortColumn = "D";
				break;
			}
			// A leading minus makes dir sort that key descending, e.g. size descending becomes
			// "/O:-S".
			if (!isAscSort) sortColumn = "-"+sortColumn;
			String[] cmd = {
					"cmd",
					"/C"
					,"dir"
					,"/-C" // -C : no thousands separator (,)
					,"/O:G" // sort (at first, order by directory)
					,"/O:"+sortColumn // sort by the selected column
					,"\""+pathname+"\"" // for the file-name contains space(blank)
			};
			
			List<String> lineList = processCmd(cmd, null);
			int fileCnt = 0;
			int dirCnt = 0;
			for (String line : lineList) {
				// Entry lines begin with the date in column 0 and are at least 40 characters long;
				// dir's header and summary lines begin with a space and are skipped.
				if (line.length() >= 40 && !line.startsWith(" ")) {
					boolean isDirectory = line.indexOf("<DIR>") > 0;
					// With dateIndex 20, the date/time is characters 0–19, the size field is 20–38
					// and the name starts at 39. With 17, every cut moves three columns left.
					// Double spaces in the date are collapsed to one.
					String time = line.substring(0, dateIndex).replace("  ", " ");
					String size = "";
					if (!isDirectory) {
						// Directories show "<DIR>" in this field instead of a byte count, so their
						// size stays empty.
						size = line.substring(dateIndex, dateIndex+19).trim();
					}
					String name = line.substring(dateIndex+19);
					
					// Skips the "." and ".." entries and also any name beginning with a dot.
					if (!name.startsWith(".") && !name.startsWith("..")) {
						Object[] item = new Object[8];
						String ext = getExtension(isDirectory, name);
						Icon icon = null;
						// Icons are fetched once per extension, or once for all directories, and
						// then reused, so files sharing an extension show the same icon.
						if (isSmallIcon) {
							if (isDirectory) icon = getCachedIcon("<DIR>");
							else icon = getCachedIcon(ext);
							if (icon == null) {
								File f = new File(pathname+File.separator+name);
								icon = view.getSystemIcon(f);
								if (isDirectory) setCachedIcon("<DIR>", icon);
								else setCachedIcon(ext, icon);
							}
						}
						item[0] = new TextImageObj(getName(isDirectory, name), icon, ext, null);
						item[1] = ext; // 확장자
						item[2] = getSize(isDirectory, size); // 용량
						item[3] = time; // 날짜
						item[4] = isDirectory?"D":"F"; // 하위타입: 폴더/파일구분
						item[5] = null; // 원본위치
						item[6] = isDirectory?"D":"F"; // 루트타입: 폴더/파일구분
						item[7] = null; // 원본위치
						if (isDirectory) dirCnt++;
						else fileCnt++;
						rs.add(item);
					}
				}
			}

			// 상위디렉토리 URL 추가 
			if(new File(pathname).getParent() != null) {
				// The blank first row stands for the parent directory; it is only added when
				// pathname has a parent, so a root path gets none.
				Object emptyRow[] = { TextImageObj.createEmptyObj(), "", "", "", "", "", "", null};  // for Up Directory
				rs.add(0,emptyRow);
			}
			result[0] = rs;
			result[1] = fileCnt;
			result[2] = dirCnt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses ls -lT output into rows, then sorts directories and files separately with Comparer.
	 * It appends directories before files, after the optional parent row.
	 */
	public static Object[] listFilesForMAC(XTableModel model, String pathname, Boolean isSmallIcon) {
		Vector rs = new Vector();
		Object[] result = new Object[3];
		try {
			boolean isAscSort = model.isSortAsc();
			// Comparer takes the same index; an unknown table column keeps 0.
			int sortColumnIdx = 0; // 0:명칭, 1:확장자, 2:용량, 3:날자
			switch (model.getSortColumn()) {
			case 0:
				sortColumnIdx = 0;
				break;
			case 1:
				sortColumnIdx = 1;
				break;
			case 2:
				sortColumnIdx = 2;
				break;
			case 3:
				sortColumnIdx = 3;
				break;
			}
			String[] cmd = { "ls", "-lT", pathname};
			
			List<String> lineList = processCmd(cmd, null);
			int fileCnt = 0;
			int dirCnt = 0;
			
			ArrayList<Object[]> dirArr = new ArrayList<Object[]>();
			ArrayList<Object[]> fileArr = new ArrayList<Object[]>();
			
			JFileChooser chooser = new JFileChooser();
			
			for (String line : lineList) {
				// Lines are split on spaces; the "total" summary line has too few tokens and falls
				// to the length check below.
				String[] lineInfo = StringUtils.tokenizeString2Array(line, " ");
				// 심볼릭 링크(l)는 제외
				if (lineInfo.length < 8 || lineInfo[0].startsWith("l")) continue;
				
				// ls -lT 형식: 권한 링크수 소유자 그룹 크기 월 일 시간 년도 이름
				boolean isDirectory = lineInfo[0].startsWith("d");
				String time = lineInfo[8]+"-"+lineInfo[5]+"-"+lineInfo[6]+" "+lineInfo[7];
				String size = ""; 
				if (!isDirectory) {
					size = lineInfo[4];
				}
				int namePos = 0;
				// Moves namePos past the first nine tokens, up to the year, so the name search
				// cannot match an earlier field. The name is then the rest of the line from its
				// first token, keeping inner spaces: tokens "my" and "file.txt" give "my
				// file.txt".
				for (int k = 0; k <= 8; k++) {
					namePos = line.indexOf(lineInfo[k], namePos) + lineInfo[k].length();
				}
				String name = line.substring(line.indexOf(lineInfo[9], namePos));
				
				if (!name.startsWith(".") && !name.startsWith("..")) {
					Object[] item = new Object[8];
					Icon icon = null;
					// Canonicalising resolves the path, and the displayed name is taken from the
					// resolved file.
					File file = (new File(pathname+File.separator+name)).getCanonicalFile();
					name = file.getName();
					String ext = getExtension(isDirectory, name);
					if (isSmallIcon) {
						// Only file icons are cached here; each directory asks the chooser for its
						// own icon.
						if (!isDirectory) icon = getCachedIcon(ext);
						if (icon == null) {
							icon = chooser.getIcon(file);
							if (!isDirectory) setCachedIcon(ext, icon);
						}
					}
					item[0] = new TextImageObj(getName(isDirectory, name), icon, ext, null);
					item[1] = ext; // 확장자
					item[2] = getSize(isDirectory, size); // 용량
					// The date column comes from the file's modification time rather than from the
					// ls text.
					item[3] = getDate(file.lastModified()); // 날짜
					item[4] = isDirectory?"D":"F"; // 하위타입: 폴더/파일구분
					item[5] = null;// 원본위치
					item[6] = isDirectory?"D":"F"; // 루트타입: 폴더/파일구분
					item[7] = null; // 원본위치
					
					if (isDirectory) {
						dirCnt++;
						dirArr.add(item);
					} else {
						fileCnt++;
						fileArr.add(item);
					}
				}
			}
			// 상위디렉토리 URL 추가 
			File upDir = (new File(pathname)).getParentFile();
			// No parent row at the filesystem root, or when the parent directory is named
			// "Volumes", as for /Volumes/Disk.
			if(upDir != null && !"Volumes".equals(upDir.getName()) ) {
				Object emptyRow[] = { TextImageObj.createEmptyObj(), "", "", "", "", "", "", null};  // for Up Directory
				rs.add(0,emptyRow);
			}
			
			// Sorting each group on its own keeps every directory ahead of every file, whatever
			// the key and direction.
			Collections.sort(dirArr, new Comparer(sortColumnIdx, isAscSort));
			Collections.sort(fileArr, new Comparer(sortColumnIdx, isAscSort));
			
			Iterator<Object[]> iterDir = dirArr.iterator();
			Iterator<Object[]> iterFile = fileArr.iterator();
			while (iterDir.hasNext()) {
				rs.add(iterDir.next());
			}
			while (iterFile.hasNext()) {
				rs.add(iterFile.next());
			}
			
			result[0] = rs;
			result[1] = fileCnt;
			result[2] = dirCnt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	
	}

	/**
	 * Lists with java.io alone and runs no command. Hidden and unreadable entries are dropped, and
	 * directories, then files, are each sorted by name ascending.
	 */
	public static Object[] listFilesForJDK(String pathname, Boolean isSmallIcon) {
		Object[] result = new Object[3];
		File f = new File(pathname);
		if (f != null) {
			File[] files = f.listFiles();
			// listFiles returns null for a non-directory or an I/O error; the empty array then
			// yields only the optional parent row and zero counts.
			if (files == null) files = new File[0];
			int n = files.length;
			ArrayList<Object[]> dirArr = new ArrayList<Object[]>();
			ArrayList<Object[]> firArr = new ArrayList<Object[]>();
			
			for (int i = 0; i < n; i++) {
				Object[] item = new Object[8];
				Icon icon = null;
				if (!files[i].isHidden() && files[i].canRead()) {
					// 1. small icon / large icon
					if (isSmallIcon) {
						FileSystemView view = FileSystemView.getFileSystemView();
						icon = view.getSystemIcon(files[i]);
					} else {
						// The existence check throws, and the trace is printed, when the entry has
						// vanished; the icon stays null.
						try {
							if (!files[i].exists()) throw new FileNotFoundException(files[i].getPath());
							icon = FileSystemView.getFileSystemView().getSystemIcon(files[i], 32, 32); // large icon (was sun.awt.shell.ShellFolder, not exported)
						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
						}
					}
					
					// 2. file information
					boolean isDirectory = files[i].isDirectory();
					String ext = getExtension(isDirectory, files[i].getName());
					item[0] = new TextImageObj(getName(isDirectory, files[i].getName()), icon, ext, null);
					item[1] = ext; // 확장자
					item[2] = getSize(isDirectory, files[i].length()+""); // 용량
					item[3] = getDate(files[i].lastModified()); // 날짜;
					item[4] = files[i].isDirectory() ? "D" : "F"; // 하위타입: 폴더/파일구분
					item[5] = null; // 원본 위치
					item[6] = isDirectory?"D":"F"; // 루트타입: 폴더/파일구분
					item[7] = null; // 원본위치
					
					if (files[i].isDirectory()) {
						dirArr.add(item);
					} else {
						firArr.add(item);
					}
				}
			}
			
			Collections.sort(dirArr, new Comparer(0, true));
			Collections.sort(firArr, new Comparer(0, true));
			
			Iterator<Object[]> iterDir = dirArr.iterator();
			Iterator<Object[]> iterFile = firArr.iterator();
			Vector rs = new Vector();
			// 상위디렉토리 URL 추가 
			if(f.getParent() != null) {
				// The parent row goes in before any entry, so it stays first.
				Object emptyRow[] = { TextImageObj.createEmptyObj(), "", "", "", "", "", "", null};  // for Up Directory
				rs.add(emptyRow);
			}
			while (iterDir.hasNext()) {
				rs.add(iterDir.next());
			}
			while (iterFile.hasNext()) {
				rs.add(iterFile.next());
			}
			result[0] = rs;
			// Counts are the group sizes, so they match the rows added, with the parent row
			// excluded.
			result[1] = firArr.size();
			result[2] = dirArr.size();
			return result;
		}
		
		return result;
	}
	
	/**
	 * Creates a uniquely named folder under the system temp directory and returns its path ending
	 * in a separator. Math.ceil yields a double, so the name ends in ".0": time 1000 and random
	 * 0.25 give "abc10002500.0".
	 */
	public static String createTempDir() {
		File dir = new File(SYSTEM_TMP_DIR, "abc" + (new Date().getTime()) + Math.ceil(Math.random() * 10000));
		dir.mkdirs();
		return dir.getPath()+File.separator;
	}

	public static Boolean isFile(String path) {
		return new File(path).isFile();
	}

	public static Boolean isFolder(String path) {
		return new File(path).isDirectory();
	}
	
	/**
	 * Strips the last extension from file names only: "a.tar.gz" becomes "a.tar", while ".profile"
	 * stays whole because a dot at index 0 is not treated as a separator.
	 */
	private static String getName(boolean isDirectory, String name) {
		if (!isDirectory) {
			int e = name.lastIndexOf(".");
			if (e > 0) name = name.substring(0, e);
		}
		return name;
	}
	/**
	 * Mirrors getName: "a.tar.gz" gives "gz", while directories, dotless names and names whose
	 * only dot is the first character give "".
	 */
	private static String getExtension(boolean isDirectory, String name) {
		String extension = "";
		if (!isDirectory) {
			int e = name.lastIndexOf(".");
			if (e > 0) extension = name.substring(e+1, name.length());
		}
		return extension;
	}
	/**
	 * Directories show "<DIR>". For files, commas are removed and the number is formatted with
	 * FileUtils.byteCountToDisplaySize plus six trailing spaces; text that is not a whole number
	 * comes back with only its commas removed.
	 */
	private static String getSize(boolean isDirectory, String size) {
		String rs = "<DIR>";
		if (!isDirectory) {
			rs = size.replace(",", "");
			try {
				long sizeL = Long.parseLong(rs);
				rs = FileUtils.byteCountToDisplaySize(sizeL)+"      ";
			} catch (NumberFormatException e) {}
		}
		return rs;
	}
	/**
	 * Formats epoch milliseconds in the default time zone; a lastModified of 0 formats as the
	 * epoch instant.
	 */
	private static String getDate(long d) {
		Date datetime = new Date(d);
		TimeZone zone = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(zone);
		cal.setTime(datetime);
		return getDate(cal);
	}
	private static String getDate(Calendar cal) {
		// "a" is the locale's AM/PM marker and "h" is an hour from 1 to 12 with no leading zero.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a h:mm", Locale.getDefault());
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Uses dir /S /b to print the full path of every entry below pathname matching *keyword*, then
	 * inspects each path with java.io.File. An interruption seen right after the command returns
	 * all-null slots; one seen in the loop keeps the rows gathered so far.
	 */
	public static Object[] searchFiles(String pathname, String srchKeyword, Boolean isSmallIcon, XProgressBar pbBar) {
		// macOS는 find 명령으로 검색
		if (EdmsExplorer._IS_OSX_) {
			return searchFilesForMAC(pathname, srchKeyword, isSmallIcon, pbBar);
		}
		Object[] result = new Object[3];
		Vector rs = new Vector();
		try {
			// The separator is appended so the pattern becomes e.g. "C:\docs\*report*" rather than
			// "C:\docs*report*".
			if (!pathname.endsWith(File.separator)) pathname += File.separator;
			// 따옴표는 파일명에 올 수 없으므로 제거하여 명령행 인용이 깨지지 않게 한다.
			String safeKeyword = srchKeyword == null ? null : srchKeyword.replace("\"", "");
			String[] cmd = {
					"cmd",
					"/C"
					,"dir"
					,"/O:G" // sort (at first, order by directory)
					,"/S" // recursive
					,"/b" // No heading information or summary.
					,"/-C" // remove , on dir result.
					,"\""+pathname+"*"+safeKeyword+"*\"" // for the file-name contains space(blank)
			};
			List<String> fileList = processCmd(cmd, pbBar);
			if (pbBar != null && pbBar.isInterrupt()) return result;
			
			long totalSize = fileList.size();
			int cnt = 0;
			int fileCnt = 0;
			int dirCnt = 0;
			for (String file : fileList) {
				String path = file;
				File f = new File(path);
				if (f.isHidden()) continue;
				
				String name = f.getName();
				boolean isDirectory = f.isDirectory();
				String ext = getExtension(isDirectory, name);
				// Shortcut files ending in .lnk are left out, compared case-insensitively.
				if (ext != null && ext.toLowerCase().equals("lnk")) continue;
				
				String time = getDate(f.lastModified()); // 날짜
				String size = f.length()+"";
				String parentPath = f.getParentFile().getAbsolutePath();
				
				Object[] item = new Object[8];
				Icon icon = null;
				if (isSmallIcon) {
					if (isDirectory) icon = cachedIcon.get("<DIR>");
					else icon = cachedIcon.get(ext);
					if (icon == null){
						icon = view.getSystemIcon(f);
						if (isDirectory) cachedIcon.put("<DIR>", icon);
						else cachedIcon.put(ext, icon);
					}
				}
				item[0] = new TextImageObj(getName(isDirectory, name), icon, ext, parentPath);
				item[1] = ext; // 확장자
				item[2] = getSize(isDirectory, size); // 용량
				item[3] = time; // 날짜
				item[4] = isDirectory?"D":"F"; // 하위타입: 폴더/파일구분
				item[5] = null; // 원본 위치
				item[6] = isDirectory?"D":"F"; // 루트타입: 폴더/파일구분
				// Search rows carry their containing folder with a trailing separator, since
				// results come from many folders.
				item[7] = parentPath+File.separator; // 원본위치
				if (isDirectory) dirCnt++;
				else fileCnt++;
				rs.add(item);
				
				if (pbBar != null && pbBar.isInterrupt()) {
					System.out.println(">>> searchResult interrupted! ");
					break;
				} else cnt++;
				// addSearchFileCount is called once per added row.
				if (pbBar != null && totalSize > 0) pbBar.addSearchFileCount();
			}
			
			result[0] = rs;
			result[1] = fileCnt;
			result[2] = dirCnt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Searches with find, matching names case-insensitively up to seven levels deep, and stops
	 * adding rows once 100 have been collected.
	 */
	public static Object[] searchFilesForMAC(String pathname, String srchKeyword, Boolean isSmallIcon, XProgressBar pbBar) {
		
		Object[] result = new Object[3];
		Vector rs = new Vector();
		try {
			if (!pathname.endsWith(File.separator)) pathname += File.separator;
			// 한글 파일명은 NFD로 저장될 수 있으므로 NFD 키워드로도 검색
			String nfdSrchKeyword = Normalizer.normalize(srchKeyword, Normalizer.Form.NFD);
			String[] cmd = null;
			// The plain form is used when NFD changes nothing; otherwise -o lets either spelling
			// match, so for "résumé" both the composed é and e plus a combining accent are found.
			if (srchKeyword.equals(nfdSrchKeyword)) {
				cmd = new String[] {"find"
						,pathname
						,"-iname"
						,"*"+srchKeyword+"*"
						,"-maxdepth"
						,"7"
				};
			} else {
				cmd = new String[] {"find"
						,pathname
						,"-iname"
						,"*"+srchKeyword+"*"
						,"-o"
						,"-iname"
						,"*"+nfdSrchKeyword+"*"
						,"-maxdepth"
						,"7"
				};
			}
			if (_IS_DEBUG) {
				StringBuffer buf = new StringBuffer();
				for (String cmdStr : cmd) {
					buf.append(cmdStr).append(" ");
				}
				System.out.println(buf.toString());
			}
			// If processCmd returns null, the loop below throws, and all three slots stay null.
			List<String> fileList = processCmd(cmd, pbBar);
			if (pbBar != null && pbBar.isInterrupt()) return result;
			
			long totalSize = fileList.size();
			int fileCnt = 0;
			int dirCnt = 0;
			
			JFileChooser chooser = new JFileChooser();
			for (String file : fileList) {
				// Hidden or unreadable matches are skipped before counting, so they do not count
				// toward the 100-row limit.
				File f = (new File(file)).getCanonicalFile();
				if (f.isHidden() || !f.canRead()) continue;
				
				String name = f.getName();
				boolean isDirectory = f.isDirectory();
				String ext = getExtension(isDirectory, name);

				String time = getDate(f.lastModified()); // 날짜
				String size = f.length()+"";
				String parentPath = f.getParentFile().getAbsolutePath();
				
				Object[] item = new Object[8];
				Icon icon = null;
				if (isSmallIcon) {
					if (!isDirectory) icon = cachedIcon.get(ext);
					if (icon == null) {
						icon = chooser.getIcon(f);
						if (!isDirectory) cachedIcon.put(ext, icon);
					}
				}
				item[0] = new TextImageObj(getName(isDirectory, name), icon, ext, parentPath);
				item[1] = ext; // 확장자
				item[2] = getSize(isDirectory, size); // 용량
				item[3] = time; // 날짜
				item[4] = isDirectory?"D":"F"; // 하위타입: 폴더/파일구분
				item[5] = null; // 원본 위치
				item[6] = isDirectory?"D":"F"; // 루트타입: 폴더/파일구분
				item[7] = parentPath+File.separator; // 원본위치
				
				if (isDirectory) dirCnt++;
				else fileCnt++;
				rs.add(item);
				
				if (pbBar != null && pbBar.isInterrupt()) {
					System.out.println(">>> searchResult interrupted! ");
					break;
				}
				if (pbBar != null && totalSize > 0) pbBar.addSearchFileCount();
				// 최대 100건까지만 표시
				if (100 <= dirCnt + fileCnt) {
					break;
				}
			}
			
			result[0] = rs;
			result[1] = fileCnt;
			result[2] = dirCnt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Searches recursively with java.io and accumulates into the caller's array: rows are appended
	 * to result[0] and counts added to result[1] and result[2], so the caller should pass a new
	 * Object[3]. Matching is a case-sensitive substring test on the name.
	 */
	public static Object[] searchFilesForJDK(Object[] result, String pathname, String srchKeyword, Boolean isSmallIcon, XProgressBar pbBar) {
		Vector rs = new Vector();
		try {
			File curFile = new File(pathname);
			if(curFile == null) return result;
			
			if (pbBar != null && pbBar.isInterrupt()) {
				return result;
			}
			// A pathname naming a file is tested on its own; a directory is expanded into its
			// entries.
			File[] files = new File[] {curFile};
			
			if(curFile.isDirectory()) {
				files = curFile.listFiles();
			}
			
			int fileCnt = 0;
			int dirCnt = 0;
			JFileChooser chooser = new JFileChooser();
			for(File file : files) {
				if (file.isHidden()) continue;
				
				String name = file.getName();
				boolean isDirectory = file.isDirectory();
				
				if(isDirectory) {
					// The subtree is searched before this entry's own name is tested, so its
					// matches enter result ahead of this directory's row.
					searchFilesForJDK(result, file.getCanonicalPath(), srchKeyword, isSmallIcon, pbBar);
				}
				
				if (name.indexOf(srchKeyword) != -1) {
					String ext = getExtension(isDirectory, name);
					String time = getDate(file.lastModified()); // 날짜
					String size = file.length()+"";
					String parentPath = file.getParentFile().getAbsolutePath();
					
					Object[] item = new Object[8];
					Icon icon = null;
					if (isSmallIcon) {
						if (isDirectory) icon = cachedIcon.get("<DIR>");
						else icon = cachedIcon.get(ext);
						// Icons are read from the cache here, but new ones are not stored.
						if (icon == null) {
							icon = chooser.getIcon(file);
						}
					}
					item[0] = new TextImageObj(getName(isDirectory, name), icon, ext, parentPath);
					item[1] = ext; // 확장자
					item[2] = getSize(isDirectory, size); // 용량
					item[3] = time; // 날짜
					item[4] = isDirectory?"D":"F"; // 하위타입: 폴더/파일구분
					item[5] = null; // 원본 위치
					item[6] = isDirectory?"D":"F"; // 루트타입: 폴더/파일구분
					item[7] = parentPath+File.separator; // 원본위치
					
					if (isDirectory) dirCnt++;
					else fileCnt++;
					rs.add(item);
					
					if (pbBar != null && pbBar.isInterrupt()) {
						System.out.println(">>> searchResult interrupted! ");
						break;
					}
					if (pbBar != null) pbBar.addSearchFileCount();
				}
			}
			
			// The first level to finish installs its Vector, and later levels append to it, so one
			// Vector collects rows from every level.
			if(result[0] != null && result[0] instanceof Vector) ((Vector)result[0]).addAll(rs);
			else result[0] = rs;
			
			// Counts are summed because each recursion level reports only its own matches.
			if(result[1] != null && result[1] instanceof Integer) result[1] = (Integer)result[1] + fileCnt;
			else result[1] = fileCnt;
			
			if(result[2] != null && result[2] instanceof Integer) result[2] = (Integer)result[2] + dirCnt;
			else result[2] = dirCnt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs a command and returns its standard output as lines, or null when exec or reader setup
	 * throws. Only the stdout reader receives the progress bar.
	 */
	public static List<String> processCmd(String[] cmd, XProgressBar pbBar) {
		Process pc = null;
		try {
			pc = Runtime.getRuntime().exec(cmd);
			StreamReader gb1;
			gb1 = new StreamReader(pc.getInputStream(), pbBar);
			StreamReader gb2 = new StreamReader(pc.getErrorStream(), null);
			gb1.start();
			// Standard error gets its own reader thread alongside stdout; the spin that follows
			// holds until both threads end.
			gb2.start();
			while (gb1.isAlive() || gb2.isAlive()) ;
			if (_IS_DEBUG) {
				System.out.println("Thread gb1 status : " + gb1.getState());
				System.out.println("Thread gb2 status : " + gb2.getState());
			}
			try {
				if (pc.getErrorStream() != null) pc.getErrorStream().close();
			} catch (Exception e) {
			}
			try {
				if (pc.getInputStream() != null) pc.getInputStream().close();
			} catch (Exception e) {
			}
			try {
				if (pc.getOutputStream() != null) pc.getOutputStream().close();
			} catch (Exception e) {
			}
			try {
				// destroy in finally releases the process whether or not waitFor completes.
				pc.waitFor();
			} catch (Exception e) {
			} finally {
				if (pc != null) pc.destroy();
			}
			if (_IS_DEBUG) System.out.println(">> ProcessCommand Close!");
			return gb1.getLineList();
		} catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	// CodePage : 65001 [UTF-8]
	public static void setCodePage() {
		BufferedReader in = null;
		Process pc = null;
		try {
			// chcp runs in a separate cmd process, and finally destroys that process whenever exec
			// returned one.
			pc = Runtime.getRuntime().exec("cmd /C CHCP 65001");
		} catch(Exception ex){
			ex.printStackTrace();
		} finally {
			if (in != null) try {
				in.close();
			} catch (Exception e) {}
			if (pc != null) pc.destroy();
		}
	}
	/**
	 * Lowercases the key so "PDF" and "pdf" share one icon; a null extension gives null.
	 */
	public static Icon getCachedIcon(String ext) {
		if (ext != null) return cachedIcon.get(ext.toLowerCase());
		return null;
	}
	public static void setCachedIcon(String ext, Icon icon) {
		// Null extensions and null icons are not stored, so a failed icon lookup is retried on the
		// next call.
		if (ext != null && icon != null) cachedIcon.put(ext.toLowerCase(), icon);
	}
	/**
	 * Writes a .reg file under user.home with console settings for cmd.exe, imports it with reg
	 * import through processCmd, and deletes the file in finally.
	 */
	public static void writeConsoleRegistry() {
		FileWriter fw = null;
		File regFile = null;
		try {
			// 1. 현재 os정보를 알아내고 regkey 생성...
			// 2. setting
			regFile = new File(System.getProperty("user.home")+"\\"+"console.reg");
			fw = new FileWriter(regFile);
			String osName = System.getProperty("os.name");
			// These older Windows names get a FaceName under the Console key and a FontFamily
			// under the cmd.exe key. Every other os.name gets CodePage and FaceName under the
			// cmd.exe key only.
			if(osName.equals("Windows NT") || osName.equals("Windows 2000") || osName.equals("Windows XP")) {
				fw.write("Windows Registry Editor Version 5.00\r\n");
				fw.write("[HKEY_CURRENT_USER\\Console]\r\n");
				fw.write("\"FaceName\"=\"Lucida Console\"\r\n");
				
				fw.write("[HKEY_CURRENT_USER\\Console\\%SystemRoot%_system32_cmd.exe]\r\n");
				fw.write("\"CodePage\"=dword:0000fde9\r\n");
				fw.write("\"FontFamily\"=dword:00000036\r\n");
			}
			else {
				fw.write("Windows Registry Editor Version 5.00\r\n");
				fw.write("[HKEY_CURRENT_USER\\Console\\%SystemRoot%_system32_cmd.exe]\r\n");
				fw.write("\"CodePage\"=dword:0000fde9\r\n");
				fw.write("\"FaceName\"=\"Consolas\"\r\n");
			}
			// The writer is closed before reg import runs, so the file's content is flushed before
			// it is read.
			fw.close();
			System.out.println(">>>>> 파일경로:"+regFile.getAbsolutePath());
			String[] cmd = { "cmd", "/c", "reg", "import", regFile.getAbsolutePath() };
			processCmd(cmd, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {}
			}
			if (regFile != null) regFile.delete();
		}
	}
}
