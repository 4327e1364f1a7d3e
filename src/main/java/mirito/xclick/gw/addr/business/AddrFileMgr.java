/*
 * Moves address-book entries between spreadsheet files and AddrVO records in both directions. For
 * export, setDownLoadConfig queries the entries selected by folder or keyword, attaches memos, and
 * fills an ExcelDownSheetConfigManager with localized column headers and one JSON string per
 * entry. For import, makeAddrVOs reads the column keys for the upload type and locale from the
 * "xclick-system" config into a map with every position set to -1. It then fills in positions from
 * the file's header row and turns each later row into an AddrVO through the builder for that
 * format: Excel and Outlook sheets through jxl, Express and Live CSV text through splitCSVLine.
 * The column map is created fresh for each call and passed down by argument, and the class keeps
 * no other state.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gw.addr.dao.AddrDAO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.biff.EmptyCell;
import jxl.read.biff.BiffException;

import org.dom4j.Element;

public class AddrFileMgr {
	/**
	 * Marked volatile so the double-checked locking in getInstance never hands another thread a
	 * reference published before construction finished.
	 */
	private volatile static AddrFileMgr instance = null;

	public AddrFileMgr() {
	}

	/**
	 * The outer null check skips the lock once the instance exists, and the inner check stops two
	 * threads that both passed the first check from each creating an instance.
	 */
	public static AddrFileMgr getInstance() {
		if (instance == null) {
			synchronized (AddrFileMgr.class) {
				if (instance == null) {
					instance = new AddrFileMgr();
				}
			}
		}

		return instance;
	}

	/**
	 * Changes formData as a side effect: it may set folderId, srchLocale and the search SQL, and
	 * it always sets userId before the download query reads the form.
	 */
	public void setDownLoadConfig(ExcelDownSheetConfigManager sheetConfig, FormData formData, String strUserId,
			String strCompanyId, String strLocale) throws BusinessException, JSONException, IntrospectionException,
					InvocationTargetException, IllegalAccessException {
		AddrDAO addrDAO = (AddrDAO) DAOFactory.getDAO(AddrDAO.class);

		String strFolderType = formData.getString("folderType");
		formData.setObject("srchTargetSQL", ""); // 검색조건 SQL은 요청 값이 아닌 setSrchTargetSql이 만든 값만 쓴다

		List<String[]> excelHeaderList = new ArrayList<String[]>();
		List<String> excelJsonList = new ArrayList<String>();

		// For USER and SHARE folders, an empty folderId defaults to the user id or the company id.
		// For any other folder type, a search condition is built only when a keyword is present,
		// so a blank keyword leaves srchTargetSQL as the empty string set above.
		if ("USER".equals(strFolderType)) {
			if (StringUtils.isEmpty(formData.getString("folderId"))) {
				formData.setObject("folderId", strUserId);
			}
		} else if ("SHARE".equals(strFolderType)) {
			if (StringUtils.isEmpty(formData.getString("folderId"))) {
				formData.setObject("folderId", strCompanyId);
			}
		} else {
			if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
				formData.setObject("srchLocale", strLocale);
				AddrMgr.getInstance().setSrchTargetSql(formData);
			}
		}

		// Set on every branch after the folder handling, so the query always sees the requesting
		// user whatever the folder type.
		formData.setObject("userId", strUserId);

		List<AddrVO> addrVOs = (List<AddrVO>) addrDAO.queryDownload(formData).getVOList();

		// Runs before the records are serialized below, so whatever attachMemos sets on the VOs is
		// included in the JSON rows.
		addrDAO.attachMemos(addrVOs);

		// Each header entry holds four strings: a field key in the naming of AddrVO's properties,
		// the title looked up by message code for the locale, a column width, and the type
		// "STRING". List order is the column order of the sheet.
		excelHeaderList.add(new String[] { "name", MessageServiceManager.getInstance().getValue("ADDR-000018", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "email", MessageServiceManager.getInstance().getValue("COMMON-000107", strLocale), "25", "STRING" });
		excelHeaderList.add(new String[] { "email2", MessageServiceManager.getInstance().getValue("ADDR-000075", strLocale), "25", "STRING" });
		excelHeaderList.add(new String[] { "cellPhoneNo", MessageServiceManager.getInstance().getValue("ADDR-000019", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "telNo", MessageServiceManager.getInstance().getValue("ADDR-000020", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "companyName", MessageServiceManager.getInstance().getValue("ADDR-000030", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "deptName", MessageServiceManager.getInstance().getValue("ADDR-000032", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "positionName", MessageServiceManager.getInstance().getValue("COMMON-000080", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "functionName", MessageServiceManager.getInstance().getValue("COMMON-000081", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "comPhoneNo", MessageServiceManager.getInstance().getValue("ADDR-000031", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "comFaxNo", MessageServiceManager.getInstance().getValue("ADDR-000076", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "comZipCode", MessageServiceManager.getInstance().getValue("ADDR-000089", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "comAddr1", MessageServiceManager.getInstance().getValue("ADDR-000090", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "comAddr2", MessageServiceManager.getInstance().getValue("ADDR-000091", strLocale), "25", "STRING" });
		excelHeaderList.add(new String[] { "homeZipCode", MessageServiceManager.getInstance().getValue("ADDR-000092", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "homeAddr1", MessageServiceManager.getInstance().getValue("ADDR-000093", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "homeAddr2", MessageServiceManager.getInstance().getValue("ADDR-000094", strLocale), "25", "STRING" });
		excelHeaderList.add(new String[] { "homePhoneNo", MessageServiceManager.getInstance().getValue("ADDR-000037", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "homePage", MessageServiceManager.getInstance().getValue("ADDR-000038", strLocale), "30", "STRING" });
		excelHeaderList.add(new String[] { "holiDate", MessageServiceManager.getInstance().getValue("ADDR-000039", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "solType", MessageServiceManager.getInstance().getValue("ADDR-000095", strLocale), "15", "STRING" });
		excelHeaderList.add(new String[] { "holiDescription", MessageServiceManager.getInstance().getValue("ADDR-000096", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "memo", MessageServiceManager.getInstance().getValue("ADDR-000097", strLocale), "30", "STRING" });

		sheetConfig.setHeaderTitleList(excelHeaderList);
		sheetConfig.setTitleAlign("CENTER");
		sheetConfig.setDataAlign("LEFT");

		// Builds one JSON string per record in query order. The name is passed through XSSNoFilter
		// and written back onto the VO first, so the serialized name is the filtered one.
		for (AddrVO addrVO : addrVOs) {
			addrVO.setName(FrameworkUtils.XSSNoFilter(addrVO.getName()));
			excelJsonList.add(JSONObject.toJSONStringFromObject(addrVO, BaseVO.class));
		}
		sheetConfig.setDataJsonList(excelJsonList);

	}

	/**
	 * Returns one AddrVO per data row of the uploaded file, built but not saved. uploadType must
	 * not be null because it is lower-cased to build the config path. shareYn is "Y" only for the
	 * SHARE folder type.
	 */
	public List<AddrVO> makeAddrVOs(FormData formData, String strLocale) throws BusinessException, BiffException, IOException {
		List<AddrVO> addrVOs = new ArrayList<AddrVO>();

		String strUploadType = formData.getString("uploadType");
		File uploadFile = new File(formData.getString("uploadFile"));
		String strShareYn = "SHARE".equals(formData.getString("folderType")) ? "Y" : "N";

		// Example: uploadType "OUTLOOK" with locale "ko" gives "/system/addr/outlook/ko". The
		// children of that config node are the field keys, and each child's value is the column
		// title expected in the file.
		String strXPath = new StringBuilder("/system/addr/").append(strUploadType.toLowerCase()).append("/").append(strLocale).toString();
		HashMap<String, Integer> hmColumnIdx = makeEmptyColumnIdx(strXPath);

		// EXPRESS and LIVE uploads are read as CSV text. Every other type is opened as a workbook,
		// and only its first sheet is read.
		if ("EXPRESS".equals(strUploadType) || "LIVE".equals(strUploadType)) {
			readCSVFile(uploadFile, addrVOs, hmColumnIdx, strXPath, strShareYn, strUploadType);
		} else {
			Workbook wbAddr = Workbook.getWorkbook(uploadFile);
			Sheet sheetAddr = wbAddr.getSheet(0);

			for (int i = 0; i < sheetAddr.getRows(); i++) {
				// Row 0 is the header. Each non-empty cell is compared with the configured title
				// of every key, and a matching key gets that cell's column index. If two header
				// cells carry the same title, the later column wins. Keys that match nothing stay
				// at -1, and the builders skip them.
				if (i == 0) {
					String strKey = "";
					String strColumnName = "";
					String strCellValue = "";

					for (int j = 0; j < sheetAddr.getColumns(); j++) {
						strCellValue = getCellValue(sheetAddr, j, i);

						if (!StringUtils.isEmpty(strCellValue)) {
							Iterator keys = hmColumnIdx.keySet().iterator();
							while (keys.hasNext()) {
								strKey = (String) keys.next();

								strColumnName = ConfigServiceManager.getInstance().getValue("xclick-system",
										new StringBuilder(strXPath).append("/").append(strKey).toString());

								if (!StringUtils.isEmpty(strColumnName) && strColumnName.equals(strCellValue)) {
									hmColumnIdx.put(strKey, j);
								}
							}
						}
					}

				} else {

					// Data rows go to the Outlook builder only for the OUTLOOK type. Every other
					// non-CSV type uses the Excel builder, whose keys follow AddrVO's field names.
					if ("OUTLOOK".equals(strUploadType)) {
						addrVOs.add(makeAddrVOOutlook(sheetAddr, i, hmColumnIdx, strShareYn));
					} else {
						addrVOs.add(makeAddrVOExcel(sheetAddr, i, hmColumnIdx, strShareYn));
					}

				}
			}
			wbAddr.close();
		}
		return addrVOs;
	}

	/**
	 * Only the first node returned for the path is used. Each of its child element names becomes a
	 * key with the position -1, meaning "column not present".
	 */
	private HashMap<String, Integer> makeEmptyColumnIdx(String strXPath) throws BusinessException {
		HashMap<String, Integer> hmColumnIdx = new HashMap<String, Integer>();

		Element xnParent = ConfigServiceManager.getInstance().getNodeList("xclick-system", strXPath).get(0);

		List<Element> xl = xnParent.elements();

		for (Element xn : xl) {
			// The builders unbox hmColumnIdx.get(key) into an int. Any key a builder reads must
			// therefore exist as a child element here, or the unboxing of null throws a
			// NullPointerException.
			hmColumnIdx.put(xn.getName(), -1);
		}

		return hmColumnIdx;
	}

	/**
	 * Each row gets a newly generated address id and version 1. Every mapped column is copied into
	 * the AddrVO field of the same name, so a row with no mapped columns still yields a record
	 * carrying only the id, version, solType and shareYn.
	 */
	private AddrVO makeAddrVOExcel(Sheet sheetAddr, int nRowIdx, HashMap<String, Integer> hmColumnIdx, String strShareYn) throws BusinessException {
		AddrVO addrVO = new AddrVO();
		addrVO.makeAddrId();
		addrVO.setVerNo(1);

		int nColIdx = 0;

		nColIdx = hmColumnIdx.get("name");
		if (nColIdx != -1) {
			addrVO.setName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("email");
		if (nColIdx != -1) {
			addrVO.setEmail(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("email2");
		if (nColIdx != -1) {
			addrVO.setEmail2(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("cellPhoneNo");
		if (nColIdx != -1) {
			addrVO.setCellPhoneNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("telNo");
		if (nColIdx != -1) {
			addrVO.setTelNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("companyName");
		if (nColIdx != -1) {
			addrVO.setCompanyName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("deptName");
		if (nColIdx != -1) {
			addrVO.setDeptName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("positionName");
		if (nColIdx != -1) {
			addrVO.setPositionName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("functionName");
		if (nColIdx != -1) {
			addrVO.setFunctionName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comPhoneNo");
		if (nColIdx != -1) {
			addrVO.setComPhoneNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comFaxNo");
		if (nColIdx != -1) {
			addrVO.setComFaxNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comZipCode");
		if (nColIdx != -1) {
			addrVO.setComZipCode(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comAddr1");
		if (nColIdx != -1) {
			addrVO.setComAddr1(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comAddr2");
		if (nColIdx != -1) {
			addrVO.setComAddr2(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homeZipCode");
		if (nColIdx != -1) {
			addrVO.setHomeZipCode(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homeAddr1");
		if (nColIdx != -1) {
			addrVO.setHomeAddr1(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homeAddr2");
		if (nColIdx != -1) {
			addrVO.setHomeAddr2(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homePhoneNo");
		if (nColIdx != -1) {
			addrVO.setHomePhoneNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homePage");
		if (nColIdx != -1) {
			addrVO.setHomePage(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("holiDate");
		if (nColIdx != -1) {
			addrVO.setHoliDate(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		// solType falls back to "S" both when the column is absent and when its cell is blank, so
		// every imported Excel record has a solType.
		nColIdx = hmColumnIdx.get("solType");
		if (nColIdx != -1) {
			String solType = getCellValue(sheetAddr, nColIdx, nRowIdx);
			if (StringUtils.isEmpty(solType)) {
				solType = "S";
			}
			addrVO.setSolType(solType);
		} else {
			addrVO.setSolType("S");
		}

		nColIdx = hmColumnIdx.get("holiDescription");
		if (nColIdx != -1) {
			addrVO.setHoliDescription(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("memo");
		if (nColIdx != -1) {
			addrVO.setMemo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		addrVO.setShareYn(strShareYn);

		return addrVO;
	}

	/**
	 * Outlook columns have their own key names, and several source columns are merged into one
	 * AddrVO field. Blank rows are not skipped and still produce a record.
	 */
	private AddrVO makeAddrVOOutlook(Sheet sheetAddr, int nRowIdx, HashMap<String, Integer> hmColumnIdx, String strShareYn) throws BusinessException {
		AddrVO addrVO = new AddrVO();
		addrVO.makeAddrId();
		addrVO.setVerNo(1);

		int nColIdx = 0;

		nColIdx = hmColumnIdx.get("firstname");
		if (nColIdx != -1) {
			addrVO.setName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		// If the last name starts with a character between 'A' and 'z', it is appended after a
		// space, so "Ann" and "Lee" become "Ann Lee". Otherwise it is put in front with no space,
		// so a last name starting with a Hangul character is joined directly before the first
		// name. An empty last name takes the else branch and leaves the name as it was, or "" if
		// no first name was set.
		nColIdx = hmColumnIdx.get("lastname");
		if (nColIdx != -1) {
			String strLastName = getCellValue(sheetAddr, nColIdx, nRowIdx);
			if (!StringUtils.isEmpty(strLastName) && strLastName.charAt(0) >= 'A' && strLastName.charAt(0) <= 'z') {
				addrVO.setName(new StringBuilder(StringUtils.getString(addrVO.getName(), "")).append(" ").append(strLastName).toString());
			} else {
				addrVO.setName(new StringBuilder(String.valueOf(strLastName)).append(StringUtils.getString(addrVO.getName(), "")).toString());
			}
		}

		nColIdx = hmColumnIdx.get("companyname");
		if (nColIdx != -1) {
			addrVO.setCompanyName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("deptname");
		if (nColIdx != -1) {
			addrVO.setDeptName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("position");
		if (nColIdx != -1) {
			addrVO.setPositionName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("position1");
		if (nColIdx != -1) {
			addrVO.setFunctionName(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comaddr1");
		if (nColIdx != -1) {
			addrVO.setComAddr1(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		// The second company address line is joined to the first with a space, for example "12
		// Main St" and "Suite 4" become "12 Main St Suite 4". The third line becomes comAddr2.
		// When the first line is empty, the second replaces it.
		nColIdx = hmColumnIdx.get("comaddr2");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getComAddr1())) {
				addrVO.setComAddr1(getCellValue(sheetAddr, nColIdx, nRowIdx));
			} else {
				addrVO.setComAddr1(new StringBuilder(addrVO.getComAddr1()).append(" ").append(getCellValue(sheetAddr, nColIdx, nRowIdx)).toString());
			}
		}

		nColIdx = hmColumnIdx.get("comaddr3");
		if (nColIdx != -1) {
			addrVO.setComAddr2(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homeaddr1");
		if (nColIdx != -1) {
			addrVO.setHomeAddr1(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homeaddr2");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getHomeAddr1())) {
				addrVO.setHomeAddr1(getCellValue(sheetAddr, nColIdx, nRowIdx));
			} else {
				addrVO.setHomeAddr1(new StringBuilder(addrVO.getHomeAddr1()).append(" ").append(getCellValue(sheetAddr, nColIdx, nRowIdx)).toString());
			}
		}

		nColIdx = hmColumnIdx.get("homeaddr3");
		if (nColIdx != -1) {
			addrVO.setHomeAddr2(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comfax");
		if (nColIdx != -1) {
			addrVO.setComFaxNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("comtel");
		if (nColIdx != -1) {
			addrVO.setComPhoneNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("hometel");
		if (nColIdx != -1) {
			addrVO.setHomePhoneNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("cellphone");
		if (nColIdx != -1) {
			addrVO.setCellPhoneNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		// The second cell phone column is stored in telNo, since the VO has no second mobile
		// field.
		nColIdx = hmColumnIdx.get("cellphone2");
		if (nColIdx != -1) {
			addrVO.setTelNo(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("homepage");
		if (nColIdx != -1) {
			addrVO.setHomePage(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("mail");
		if (nColIdx != -1) {
			addrVO.setEmail(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		nColIdx = hmColumnIdx.get("mail1");
		if (nColIdx != -1) {
			addrVO.setEmail2(getCellValue(sheetAddr, nColIdx, nRowIdx));
		}

		// Outlook imports always get solType "S", because this format has no column for it.
		addrVO.setSolType("S");
		addrVO.setShareYn(strShareYn);

		return addrVO;
	}

	/**
	 * Works on one CSV row already padded by readCSVFile to at least the header's field count.
	 * Every mapped index is below that count, so values[nColIdx] stays within bounds.
	 */
	private AddrVO makeAddrVOExpress(String[] values, HashMap<String, Integer> hmColumnIdx, String strShareYn) throws BusinessException {
		AddrVO addrVO = new AddrVO();
		addrVO.makeAddrId();
		addrVO.setVerNo(1);

		int nColIdx = 0;

		nColIdx = hmColumnIdx.get("firstname");
		if (nColIdx != -1) {
			addrVO.setName(values[nColIdx]);
		}

		// Unlike the Outlook builder, an empty last name is ignored here. Otherwise the same
		// 'A'..'z' test chooses between "first last" and "lastfirst".
		nColIdx = hmColumnIdx.get("lastname");
		if (nColIdx != -1) {
			String strLastName = values[nColIdx];
			if (!StringUtils.isEmpty(strLastName)) {
				if (strLastName.charAt(0) >= 'A' && strLastName.charAt(0) <= 'z') {
					addrVO.setName(new StringBuilder(StringUtils.getString(addrVO.getName(), "")).append(" ").append(strLastName).toString());
				} else {
					addrVO.setName(new StringBuilder(strLastName).append(StringUtils.getString(addrVO.getName(), "")).toString());
				}
			}
		}

		// The full-name column is a fallback only: it is used only when the first and last names
		// left the name empty.
		nColIdx = hmColumnIdx.get("totalname");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getName())) {
				addrVO.setName(values[nColIdx]);
			}
		}

		nColIdx = hmColumnIdx.get("mail");
		if (nColIdx != -1) {
			addrVO.setEmail(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("mail2");
		if (nColIdx != -1) {
			addrVO.setEmail2(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("homeaddr1");
		if (nColIdx != -1) {
			addrVO.setHomeAddr1(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("homeaddr2");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getHomeAddr1())) {
				addrVO.setHomeAddr1(values[nColIdx]);
			} else {
				addrVO.setHomeAddr1(new StringBuilder(addrVO.getHomeAddr1()).append(" ").append(values[nColIdx]).toString());
			}
		}

		nColIdx = hmColumnIdx.get("homeaddr3");
		if (nColIdx != -1) {
			addrVO.setHomeAddr2(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("hometel");
		if (nColIdx != -1) {
			addrVO.setHomePhoneNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("cellphone");
		if (nColIdx != -1) {
			addrVO.setCellPhoneNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comaddr1");
		if (nColIdx != -1) {
			addrVO.setComAddr1(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comaddr2");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getComAddr1())) {
				addrVO.setComAddr1(values[nColIdx]);
			} else {
				addrVO.setComAddr1(new StringBuilder(addrVO.getComAddr1()).append(" ").append(values[nColIdx]).toString());
			}
		}

		nColIdx = hmColumnIdx.get("comaddr3");
		if (nColIdx != -1) {
			addrVO.setComAddr2(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comtel");
		if (nColIdx != -1) {
			addrVO.setComPhoneNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comfax");
		if (nColIdx != -1) {
			addrVO.setComFaxNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("companyname");
		if (nColIdx != -1) {
			addrVO.setCompanyName(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("position");
		if (nColIdx != -1) {
			addrVO.setPositionName(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("deptname");
		if (nColIdx != -1) {
			addrVO.setDeptName(values[nColIdx]);
		}

		addrVO.setSolType("S");
		addrVO.setShareYn(strShareYn);

		return addrVO;
	}

	/**
	 * Same scheme as the Express builder, but its fallback name key is "name". It has no second
	 * e-mail and no third address line for either home or company.
	 */
	private AddrVO makeAddrVOLive(String[] values, HashMap<String, Integer> hmColumnIdx, String strShareYn) throws BusinessException {
		AddrVO addrVO = new AddrVO();
		addrVO.makeAddrId();
		addrVO.setVerNo(1);

		int nColIdx = 0;

		nColIdx = hmColumnIdx.get("firstname");
		if (nColIdx != -1) {
			addrVO.setName(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("lastname");
		if (nColIdx != -1) {
			String strLastName = values[nColIdx];
			if (!StringUtils.isEmpty(strLastName)) {
				if (strLastName.charAt(0) >= 'A' && strLastName.charAt(0) <= 'z') {
					addrVO.setName(new StringBuilder(StringUtils.getString(addrVO.getName(), "")).append(" ").append(strLastName).toString());
				} else {
					addrVO.setName(new StringBuilder(strLastName).append(StringUtils.getString(addrVO.getName(), "")).toString());
				}
			}
		}

		nColIdx = hmColumnIdx.get("name");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getName())) {
				addrVO.setName(values[nColIdx]);
			}
		}

		nColIdx = hmColumnIdx.get("mail");
		if (nColIdx != -1) {
			addrVO.setEmail(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("homeaddr1");
		if (nColIdx != -1) {
			addrVO.setHomeAddr1(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("homeaddr2");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getHomeAddr1())) {
				addrVO.setHomeAddr1(values[nColIdx]);
			} else {
				addrVO.setHomeAddr1(new StringBuilder(addrVO.getHomeAddr1()).append(" ").append(values[nColIdx]).toString());
			}
		}

		nColIdx = hmColumnIdx.get("hometel");
		if (nColIdx != -1) {
			addrVO.setHomePhoneNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("cellphone");
		if (nColIdx != -1) {
			addrVO.setCellPhoneNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comaddr1");
		if (nColIdx != -1) {
			addrVO.setComAddr1(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comaddr2");
		if (nColIdx != -1) {
			if (StringUtils.isEmpty(addrVO.getComAddr1())) {
				addrVO.setComAddr1(values[nColIdx]);
			} else {
				addrVO.setComAddr1(new StringBuilder(addrVO.getComAddr1()).append(" ").append(values[nColIdx]).toString());
			}
		}

		nColIdx = hmColumnIdx.get("comtel");
		if (nColIdx != -1) {
			addrVO.setComPhoneNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("comfax");
		if (nColIdx != -1) {
			addrVO.setComFaxNo(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("companyname");
		if (nColIdx != -1) {
			addrVO.setCompanyName(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("position");
		if (nColIdx != -1) {
			addrVO.setPositionName(values[nColIdx]);
		}

		nColIdx = hmColumnIdx.get("deptname");
		if (nColIdx != -1) {
			addrVO.setDeptName(values[nColIdx]);
		}

		addrVO.setSolType("S");
		addrVO.setShareYn(strShareYn);

		return addrVO;
	}

	/**
	 * An EmptyCell yields "", and any other cell yields its contents as text from getContents, so
	 * numeric or date cells come back as their displayed string.
	 */
	private String getCellValue(Sheet sheetAddr, int nColIdx, int nRowIdx) {
		Cell cellAddr = sheetAddr.getCell(nColIdx, nRowIdx);

		if (cellAddr instanceof EmptyCell) {
			return "";
		} else {
			return cellAddr.getContents();
		}
	}

	/**
	 * LIVE files are decoded as UTF-8. EXPRESS files go through FileReader, which uses the
	 * platform default charset. Lines that are blank after trimming are skipped and not counted,
	 * so the header is the first non-blank line.
	 */
	private void readCSVFile(File f, List<AddrVO> addrVOs, HashMap<String, Integer> hmColumnIdx, String strXPath, String strShareYn, String uploadType)
			throws IOException, BusinessException {
		FileInputStream fin = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			if ("LIVE".equals(uploadType)) {
				fin = new FileInputStream(f);
				reader = new InputStreamReader(fin, "utf-8");
			} else {
				reader = new FileReader(f);
			}

			br = new BufferedReader(reader);

			String strLine = "";
			String[] values = null;
			int rows = 0;
			int nHeaderCnt = 0;

			while ((strLine = br.readLine()) != null) {
				if (StringUtils.isEmpty(strLine.trim())) {
					continue;
				}
				values = splitCSVLine(strLine);

				if (rows == 0) {
					// The header's field count sets the minimum length that every data row is
					// padded to below.
					nHeaderCnt = values.length;
					Iterator<String> keys = null;
					String refStr = "";

					for (int i = 0; values != null && i < values.length; i++) {
						refStr = values[i];

						// drop the leading byte-order mark of the UTF-8 file
						if (i == 0 && "LIVE".equals(uploadType) && refStr.length() > 0 && refStr.charAt(0) == '\uFEFF') {
							refStr = refStr.substring(1, refStr.length());
						}

						// Header matching works as for spreadsheets: a key takes column i when its
						// configured title equals the header field exactly, with no trimming or
						// case folding.
						keys = hmColumnIdx.keySet().iterator();

						String strKey = "", strColumnName = "";

						while (keys.hasNext()) {
							strKey = keys.next();

							strColumnName = ConfigServiceManager.getInstance().getValue("xclick-system",
									new StringBuilder(strXPath).append("/").append(strKey).toString());

							if (!StringUtils.isEmpty(strColumnName) && strColumnName.equals(refStr)) {
								hmColumnIdx.put(strKey, i);
							}
						}
					}
				} else {
					// Short rows are padded with empty strings. Example: with 5 header fields, the
					// line "a,b" becomes ["a","b","","",""], so a builder reading column 4 gets ""
					// instead of an out-of-range index.
					if (values.length < nHeaderCnt) {
						int nOldLen = values.length;
						values = Arrays.copyOf(values, nHeaderCnt);
						Arrays.fill(values, nOldLen, nHeaderCnt, "");
					}
					if ("LIVE".equals(uploadType)) {
						addrVOs.add(makeAddrVOLive(values, hmColumnIdx, strShareYn));
					} else if ("EXPRESS".equals(uploadType)) {
						addrVOs.add(makeAddrVOExpress(values, hmColumnIdx, strShareYn));
					}
				}

				rows++;
			}
		} finally {
			// The stream, the reader and the buffered reader are each closed in the finally block,
			// whether reading ended normally or threw.
			if (fin != null)
				fin.close();
			if (reader != null)
				reader.close();
			if (br != null)
				br.close();
		}
	}

	/**
	 * Splits a single line on commas that lie outside double quotes. A quote toggles quoted mode,
	 * and a doubled quote inside quotes adds one literal quote. Example: a,"b,c","d""e" gives
	 * ["a", "b,c", "d\"e"]. Fields are not trimmed, and the last field is always added, so even an
	 * empty line returns one element.
	 */
	private String[] splitCSVLine(String strLine) {
		List<String> fields = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; i < strLine.length(); i++) {
			char c = strLine.charAt(i);
			if (c == '"') {
				if (inQuotes && i + 1 < strLine.length() && strLine.charAt(i + 1) == '"') {
					sb.append('"');
					i++;
				} else {
					inQuotes = !inQuotes;
				}
			} else if (c == ',' && !inQuotes) {
				fields.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		fields.add(sb.toString());
		return fields.toArray(new String[fields.size()]);
	}
}
