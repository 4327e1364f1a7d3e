/*
 * Three console maintenance routines for the EDMS schema. Each one asks for a typed "y" on
 * standard input, opens its own Oracle connection from the fixed url and account fields, and works
 * inside one transaction. That transaction is committed at the end, or rolled back and rethrown on
 * any exception. clean empties the document, folder, file and EDMS form tables, then reseeds
 * per-user capacity and config rows from t_acl_user. insertFolderData builds a tree of test
 * folders in memory through the recursive makeFolderMap and inserts them with their resource names
 * and security links; main runs only this routine.
 */
package mirito.xclick.edms;

import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLData;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cleaner {

	/**
	 * Connection settings read by all three routines; each call opens a new connection with them
	 * instead of sharing one.
	 */
	private String url = "jdbc:oracle:thin:@db.example:1523:devdb";
	private String dbuser = "DB_USER";
	private String dbpasswd = "DB_PASSWORD";
	
	public void clean() throws Exception {
		BufferedReader read = new BufferedReader(new InputStreamReader(System.in));
		String rs = "";
		// Only an exact lowercase "y" or "n", or the end of input, leaves this loop; anything else
		// prompts again. "n" or the end of input ends the whole JVM instead of returning.
		while(true) {
			System.out.println("DELETE ALL DATA ?!!!!!!!!! (y / n)");
			rs = read.readLine();
			if(rs == null || "n".equals(rs)) {
				System.out.println("exit...");
				System.exit(0);
				break;
			}
			if("y".equals(rs)) {
				break;
			}
		}
		
		System.out.println("start...");
		
		DataSource ds = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Connection _conn = DriverManager.getConnection(url, dbuser, dbpasswd);
			ds = DBFactory.getDataSource(_conn, "oracle", true);
			
			// Every statement below runs between begin and commit, so a failure in any delete
			// leaves the tables as they were.
			ds.begin();
			
			String query = "delete from t_edms_category";
			ds.update(query);
			query = "delete from t_edms_doc";
			ds.update(query);
			query = "delete from t_edms_docclass";
			ds.update(query);
			query = "delete from t_edms_docclassrole";
			ds.update(query);
			query = "delete from t_edms_doccomment";
			ds.update(query);
			// These two file-meta deletes must run before t_edms_docfile and t_edms_docfilever are
			// emptied, because their exists subqueries find the metadata rows through those
			// tables; moved later, they would match nothing.
			query = "delete from t_file_meta m where exists (select 'X' from t_edms_docfile f where f.fileid = m.fileid)";
			ds.update(query);
			query = "delete from t_file_meta m where exists (select 'X' from t_edms_docfilever f where f.fileid = m.fileid)";
			ds.update(query);
			query = "delete from t_edms_docfile";
			ds.update(query);
			query = "delete from t_edms_docfilereadlist";
			ds.update(query);
			query = "delete from t_edms_docfileuserstatus";
			ds.update(query);
			query = "delete from t_edms_docfilever";
			ds.update(query);
			query = "delete from t_edms_dochistory";
			ds.update(query);
			query = "delete from t_edms_doclink";
			ds.update(query);
			query = "delete from t_edms_docmergefile";
			ds.update(query);
			query = "delete from t_edms_docownerhistory";
			ds.update(query);
			query = "delete from t_edms_docprocessrole";
			ds.update(query);
			query = "delete from t_edms_docrcvlist";
			ds.update(query);
			query = "delete from t_edms_docreadlist";
			ds.update(query);
			query = "delete from t_edms_docreqread";
			ds.update(query);
			query = "delete from t_edms_docsecurity";
			ds.update(query);
			query = "delete from t_edms_doctag";
			ds.update(query);
			query = "delete from t_edms_docuserstatus";
			ds.update(query);
			query = "delete from t_edms_favorite";
			ds.update(query);
			query = "delete from t_edms_folder";
			ds.update(query);
			query = "delete from t_edms_folderdocclass";
			ds.update(query);
			query = "delete from t_edms_folderhistory";
			ds.update(query);
			query = "delete from t_edms_foldersecurity";
			ds.update(query);
			query = "delete from t_edms_process";
			ds.update(query);
			query = "delete from t_edms_reldoc";
			ds.update(query);
			// Rows whose refid is '@NONE' are kept; every other EDMS resource row is removed.
			query = "delete from t_edms_resource where refid not in ('@NONE')";
			ds.update(query);
			query = "delete from t_edms_security";
			ds.update(query);
			query = "delete from t_edms_sharedoc";
			ds.update(query);
			query = "delete from t_edms_sharefolder";
			ds.update(query);
			query = "delete from t_edms_tag";
			ds.update(query);
			query = "delete from t_edms_usercap";
			ds.update(query);
			query = "delete from t_edms_userconfig";
			ds.update(query);
			
			// Resources and versions of EDMS forms are removed before t_form itself, again because
			// the subqueries locate them through the form rows.
			query = "delete from t_sys_resource s where exists (select 'X' from t_form f where s.refid = f.formid and idtype = 'EDMS')";
			ds.update(query);
			query = "delete from t_form_ver s where exists (select 'X' from t_form f where s.formid = f.formid and idtype = 'EDMS')";
			ds.update(query);
			
			query = "delete from t_form where idtype = 'EDMS'";
			ds.update(query);
			
			// Both tables were emptied above, so each user in t_acl_user gets one fresh row: 0
			// used of a total of 200, and the listed default flags.
			query = "insert into t_edms_usercap (usecap, totcap, userid) select 0, 200, userid from t_acl_user";
			ds.update(query);
			query = "insert into t_edms_userconfig (userid, titleLimitYn, previewUseYn, docFileShowYn) select userid, 'Y','Y','N' from t_acl_user";
			ds.update(query);
			
			ds.commit();
			
			System.out.println("clean complete !!");
			
		} catch(Exception e) {
			// On any failure the work is rolled back and rethrown wrapped; the finally block
			// closes the data source on success and failure alike.
			e.printStackTrace();
			if(ds != null) ds.rollback();
			throw new Exception(e);
		} finally {
			if(ds != null) ds.close();
		}
		
	}
	
	
	public void insertFolderData() throws Exception {
		BufferedReader read = new BufferedReader(new InputStreamReader(System.in));
		String br = "";
		while(true) {
			System.out.println("INSERT FOLDER DATA ?!!!!!!!!! (y / n)");
			br = read.readLine();
			if(br == null || "n".equals(br)) {
				System.out.println("exit...");
				System.exit(0);
				break;
			}
			if("y".equals(br)) {
				break;
			}
		}
		
		System.out.println("start...");
		
		DataSource ds = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Connection _conn = DriverManager.getConnection(url, dbuser, dbpasswd);
			ds = DBFactory.getDataSource(_conn, "oracle", true);
			
			/**
			 * folder 테이블과 연관된 리소스 테이블, 시큐리티 테이블 삽입
			 */
			
			SQLData rs = ds.query("select max(treeid) as max_ from t_edms_folder where upfolderid = 'COMPANY'");
			String maxTreeId = rs.getString("max_");
			
			// New top-level folders are numbered after the highest existing treeid under COMPANY:
			// for a max_ of "COMPANY_00012", the text after the last underscore is 12, so sortno
			// starts at 13.
			int maxsortno = 1+Integer.parseInt(maxTreeId.substring(1+maxTreeId.lastIndexOf("_")));
			
			String folder = "insert into t_edms_folder"
				+ " (folderid, foldertype, ownerid, upfolderid, treeid, docclassid, upauthuseyn, depth, useyn, sortno) values "
				+ "(?folderid, ?foldertype, ?ownerid, ?upfolderid, ?treeid, ?docclassid, ?upauthuseyn, ?depth, ?useyn, ?sortno)";
			String res =  "insert into t_edms_resource (refid, tableid, locale, name) values (?refid, ?tableid, ?locale, ?name)";
			// This single security row is tied to folder FORCEFD1, the id makeFolderMap gives its
			// first map only while totIndex still starts at 1, that is, on the first call in this
			// JVM; every generated folder then links to it through fldsec.
			String sec = "insert into t_edms_security (securityid, catid, authid, authidtype, tgtexctdiv, companyid, folderauthlvl, docauthlvl, subincludeyn, authunion, folderid) "
				+ "values ('FORCESEC_1', 'FOLDER', 'F_0A000000', 'DEPT', 'T', 'COM0', 'F3', 'D3', 'Y', 'TF_0A000000Y', 'FORCEFD1')";
			String fldsec =  "insert into t_edms_foldersecurity (folderid, securityid, upauthyn) values (?folderid, ?securityid, ?upauthyn)";
			
			List<Map> maps = new ArrayList();
			
			String upfolderid = "COMPANY";
			String treeId = "COMPANY";
			int depth = 2;
			int sortno = maxsortno;
			int totFolderedItemCount = 6;
			
			// Starting at depth 2 with count 6 yields seven top-level folders under COMPANY, each
			// with its own subtree.
			makeFolderMap(maps, upfolderid, treeId, depth, sortno, totFolderedItemCount);
			
			System.out.println(">> size : " + maps.size());
			
			ds.begin();
				
			// One array of maps feeds the folder, resource and foldersecurity inserts, which is
			// why makeFolderMap puts the keys for all three statements into each map.
			Map[] queryMap = maps.toArray(new HashMap[1]);
			
			System.out.println("folder start");
			ds.update(folder, queryMap);
			System.out.println("folder end...");
			System.out.println("resource start...");
			ds.update(res, queryMap);
			System.out.println("resource end...");
			System.out.println("security start...");
			ds.update(sec);
			System.out.println("security end...");
			System.out.println("foldersecurity start...");
			ds.update(fldsec, queryMap);
			System.out.println("foldersecurity end...");
			
			ds.commit();
			System.out.println("commit ... !!!");
			
		} catch(Exception e) {
			e.printStackTrace();
			if(ds != null) {
				System.out.println("rollback !!!");
				ds.rollback();
			}
			throw new Exception(e);
		} finally {
			if(ds != null) ds.close();
			ds = null;
		}
	}
	
	/**
	 * Static counter behind the FORCEFD ids and folder-name suffixes; it is never reset, so
	 * repeated calls in one JVM continue the numbering instead of reusing ids.
	 */
	public static int totIndex = 1;
	
	// 하위 폴더를 재귀적으로 생성 (depth 5까지)
	private void makeFolderMap(List<Map> maps, String upfolderid, String treeId, int depth, int sortno, int count) {
		// The loop bound is inclusive, so a call creates count+1 sibling folders. Each child level
		// restarts sortno at 1 and gets count i+1, so the i-th sibling has i+2 children: a depth-4
		// folder made at i=0 has two depth-5 children, and recursion stops at depth 5.
		for(int i=0;i<=count;i++) {
			Map<String, Object> map = new HashMap();
			
			map.put("folderid", "FORCEFD" + totIndex);
			map.put("foldertype", "COMPANY");
			map.put("ownerid", "COM0");
			map.put("upfolderid", upfolderid);
			map.put("upauthuseyn", "Y");
			map.put("shareyn", "N");
			map.put("useyn", "Y");
			map.put("depth", depth);
			map.put("sortno", sortno++);
			// The treeid extends the parent's treeid with this folder's sortno, padded to five
			// characters with zeros, so insertFolderData can parse the last segment back after the
			// final underscore.
			map.put("treeid", treeId + "_" + StringUtils.lpad((Integer) map.get("sortno"), 5, "0"));
			
			// refid, tableid, locale and name feed the t_edms_resource insert for this folder.
			map.put("refid", (String)map.get("folderid"));
			map.put("tableid", "t_edms_folder");
			map.put("locale", "ko");
			map.put("name", "새폴더" + totIndex);
			
			map.put("folderid", (String)map.get("folderid"));
			// FORCESEC_1 matches the single row inserted by the sec statement in insertFolderData.
			map.put("securityid", "FORCESEC_1");
			map.put("upauthyn", "Y");
			
			maps.add(map);
			
			totIndex++;
			
			if(depth < 5)
				makeFolderMap(maps, (String)map.get("folderid"), (String)map.get("treeid"), depth+1, 1, i+1);
		}
	}
	
	
	public void insertDocs() throws Exception {
		BufferedReader read = new BufferedReader(new InputStreamReader(System.in));
		String br = "";
		while(true) {
			System.out.println("INSERT DOC DATA ?!!!!!!!! (y / n)");
			br = read.readLine();
			if(br == null || "n".equals(br)) {
				System.out.println("exit...");
				System.exit(0);
				break;
			}
			if("y".equals(br)) {
				break;
			}
		}
		
		System.out.println("start...");
		
		DataSource ds = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Connection _conn = DriverManager.getConnection(url, dbuser, dbpasswd);
			ds = DBFactory.getDataSource(_conn, "oracle", true);
			
			ds.begin();
			
			
			ds.commit();
			
		} catch(Exception e) {
			// Unlike the other routines, this catch block prints no stack trace before rolling
			// back and rethrowing the wrapped exception.
			if(ds != null) ds.rollback();
			throw new Exception(e);
		} finally {
			if(ds != null) ds.close();
			ds = null;
		}
	}
	
	public static void main(String[] args) throws Exception {
		Cleaner cleaner = new Cleaner();
		
		// Only the folder insert runs from here; clean and insertDocs run only when called
		// directly.
		cleaner.insertFolderData();
	}
	
	
}
