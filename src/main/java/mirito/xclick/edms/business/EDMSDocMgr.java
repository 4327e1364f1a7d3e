package mirito.xclick.edms.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.xclick.bpm.broker.BpmBroker;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.bpm.broker.BpmFileIF;
import mirito.xclick.bpm.broker.BpmIFResult;
import mirito.xclick.bpm.broker.BpmOpinionIF;
import mirito.xclick.bpm.broker.BpmRoleIF;
import mirito.xclick.bpm.serializers.XStreamSerializer;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocProcessRoleDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocReadListDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSDocUserStatusDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSTagDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.edms.dao.EDMSUserConfigDAO;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocClassRoleVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocReqReadVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.form.broker.FormBrokerFactory;
import mirito.xclick.gw.form.vo.FormManagerVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLParamParser;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class EDMSDocMgr {

	// 객체 생성
	private static volatile EDMSDocMgr instance = null;

	// 메소드
	public static EDMSDocMgr getInstance() {
		if (instance == null) {
			synchronized (EDMSDocMgr.class) {
				if (instance == null) {
					instance = new EDMSDocMgr();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 문서 검색 조건 주입
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param formData
	 * @param user
	 * @throws BusinessException
	 */
	public void setSearchCondition(FormData srchFormData, SessionUser user)	throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		// 검색 조건 날짜 셋팅
		srchFormData.setObject("userId", user.getUserId());
		String searchDateYn = "N";
		String srchStartDate = srchFormData.getString("srchStartDate");
		String srchEndDate = srchFormData.getString("srchEndDate");
		String srchWholeYn = srchFormData.getString("srchWholeYn", "N");

		if (StringUtils.isEmpty(srchStartDate) || StringUtils.isEmpty(srchEndDate)) {
			String jspUrl = srchFormData.getString("nextpage");
			SrchPeriodVO srchPrdVO = sysBroker.getSrchPeriod(jspUrl, "*", user.getCompanyId(), srchFormData.getString("timeZone"));
			srchStartDate = srchPrdVO.getFromDate();
			srchEndDate = srchPrdVO.getToDate();
			srchWholeYn = srchPrdVO.getWholeYn();
			if ("N".equals(srchPrdVO.getWholeYn())) {
				searchDateYn = "Y";
			}
		} else {
			if ("N".equals(srchWholeYn)) {
				searchDateYn = "Y";
			}
		}

		srchStartDate = StringUtils.replace(srchStartDate, "-", "");
		srchEndDate = StringUtils.replace(srchEndDate, "-", "");
		srchStartDate = srchStartDate.length() > 7 && srchStartDate.length() < 14 ? srchStartDate.substring(0, 8) + "000000" : srchStartDate;
		srchEndDate = srchEndDate.length() > 7 && srchEndDate.length() < 14 ? srchEndDate.substring(0, 8) + "235959" : srchEndDate;
		// 검색 조건 날짜 셋팅끝
		srchFormData.setObject("srchWholeYn", srchWholeYn);
		srchFormData.setObject("searchDateYn", searchDateYn);
		srchFormData.setObject("srchStartDate", DateUtils.getDetailTimestamp(srchStartDate));
		srchFormData.setObject("srchEndDate", DateUtils.getDetailTimestamp(srchEndDate));
	}
	
	
	/**
	 * 세부 폴더 검색 조건 주입
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param formData
	 * @param user
	 * @throws BusinessException
	 */
	public void setSearchConditionUser(FormData formData, SessionUser user) throws BusinessException {

		SysBroker sysBroker = SysBrokerFactory.getBroker();

		String searchDateYn	= "N";
		String fileSearchYn = "N";
		String titleSearchYn = "N";
		
		String listType 	= formData.getString("listType", "GEN");
		
		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		String srchWholeYn = formData.getString("srchWholeYn", "N");
		
		@SuppressWarnings("unchecked")
		List<String> chkConditionList = formData.getList("srchChkConditionList", "\f"); // 다중검색 대상
		String chkConditionVal = "";
		
		// 다중검색
		String searchKeyword = formData.getString("srchKeyword");
		
		if (StringUtils.isEmpty(srchStartDate) || StringUtils.isEmpty(srchEndDate)) {
			String jspUrl = formData.getString("nextpage");
			SrchPeriodVO srchPrdVO = sysBroker.getSrchPeriod(jspUrl, "*", user.getCompanyId(), formData.getString("timeZone"));
			srchStartDate = srchPrdVO.getFromDate();
			srchEndDate = srchPrdVO.getToDate();
			srchWholeYn = srchPrdVO.getWholeYn();
			if ("N".equals(srchPrdVO.getWholeYn())) {
				searchDateYn = "Y";
			}
		} else {
			if ("N".equals(srchWholeYn)) {
				searchDateYn = "Y";
			}
		}

		// 다중검색	대상 쿼리
		String srchTargetSQL = "";
		String srchFileTargetSQL = "";
		
		// 제목 검색조건, 첨부파일 검색조건 분류
		List<String> chkDocConditionList = new ArrayList<String>();
		List<String> chkDocFileConditionList = new ArrayList<String>();
		String chkDbColumnNm = "";
		if (!StringUtils.isEmpty(searchKeyword) && (chkConditionList != null && chkConditionList.size() > 0)) {
			for(int i=0 ; i<chkConditionList.size() ; i++) {
				chkConditionVal = chkConditionList.get(i);
				chkDbColumnNm = chkConditionVal;
			
				// 현행화에서 가져 온 값은 URI 테이블명/컬럼명 으로 받고 화면처리에서 입력하는 값은 만들어 놓은 DB쿼리프리픽스 바인딩변수로 처리하므로 
				// 바인딩변수 입력은 그대로 사용하고 URI는 따로 처리 처리.
				// ex) 입력 : documentVC, 현행화 : EDMS_DOCUMENT_DA/documentVC
				if(chkDbColumnNm.indexOf("//") == -1) {
					// 입력 객체
					chkDbColumnNm = SrchTargetService.getSrchTargetName(chkDbColumnNm);
				}
				if(chkDbColumnNm.indexOf("/condition-filename") > -1) { // 파일제목검색
					chkDocFileConditionList.add(chkConditionVal);
					fileSearchYn="Y";
				} else if(chkDbColumnNm.indexOf("title") > -1 || chkDbColumnNm.indexOf("/condition-tag") > -1 || chkDbColumnNm.indexOf("description") > -1) { // 문서 제목 , 태그
					chkDocConditionList.add(chkConditionVal);
					titleSearchYn ="Y";
				} else { // 파일내용 검색
					fileSearchYn="Y";
					titleSearchYn = "Y";
					chkDocFileConditionList.add(chkConditionVal);
					chkDocConditionList.add(chkConditionVal);
				}
			}
			
			// 썸네일 아닌경우만 재분류 실행
			if("Y".equalsIgnoreCase(fileSearchYn) && "Y".equalsIgnoreCase(titleSearchYn) && !"THUM".equalsIgnoreCase(listType)) {
				// 제목 검색과 파일명 검색꺼가 둘다 체크 되어있을 때
				if (!StringUtils.isEmpty(searchKeyword) && (
									chkDocConditionList!=null && chkDocConditionList.size() > 0
								) && (
									chkDocFileConditionList!=null && chkDocFileConditionList.size() > 0
								        
						    )) {
					// 제목
					String xmlfileName = "EDMS-EDMSDocQueryDAO";
					String upPath = "";
					srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName , upPath , chkDocConditionList , searchKeyword);		
					srchFileTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName , upPath , chkDocFileConditionList , searchKeyword);			
                    // 검색쿼리  formData 에값셋팅        
			        formData.setObject("srchTargetSQL", srchTargetSQL);	    
			        formData.setObject("srchFileTargetSQL", srchFileTargetSQL);
				} 
			} 
			// 전체 동적쿼리일때
			else {
				if (!StringUtils.isEmpty(searchKeyword) && (
						chkConditionList!=null && chkConditionList.size() > 0
						)) {
					String xmlfileName = "EDMS-EDMSDocQueryDAO";
					String upPath = "";
					srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName , upPath , chkConditionList , searchKeyword);	
					srchFileTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName , upPath , chkConditionList , searchKeyword);
                    // 검색쿼리  formData 에값셋팅        
			        formData.setObject("srchTargetSQL", srchTargetSQL);	    
			        formData.setObject("srchFileTargetSQL", srchFileTargetSQL);
				}
			}
		}


		// 둘다 체크 되어 있지 않을 때 만 제목 검색 처리
		// 썸네일 강제 체크
		if("THUM".equalsIgnoreCase(listType)) {
			fileSearchYn="Y";
			titleSearchYn = "N";
		}
		if("N".equalsIgnoreCase(fileSearchYn) && "N".equalsIgnoreCase(titleSearchYn))
		{
			titleSearchYn="Y";
		}
		
		srchStartDate = StringUtils.replace(srchStartDate, "-", "");
		srchEndDate = StringUtils.replace(srchEndDate, "-", "");
		srchStartDate = srchStartDate.length() > 7 && srchStartDate.length() < 14 ? srchStartDate.substring(0, 8) + "000000" : srchStartDate;
		srchEndDate = srchEndDate.length() > 7 && srchEndDate.length() < 14 ? srchEndDate.substring(0, 8) + "235959" : srchEndDate;
		// 검색 조건 날짜 셋팅끝

		formData.setObject("srchWholeYn", srchWholeYn);
		formData.setObject("searchDateYn", searchDateYn);
		formData.setObject("srchStartDate", DateUtils.getDetailTimestamp(srchStartDate));
		formData.setObject("srchEndDate", DateUtils.getDetailTimestamp(srchEndDate));
		formData.setObject("searchKeywordDB", searchKeyword.trim().toUpperCase());
		formData.setObject("fileSearchYn", fileSearchYn);
		formData.setObject("titleSearchYn", titleSearchYn);
		
	}


	/**
	 * 차트 json 객체 생성
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param termStatList
	 * @param locale
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	public JSONObject makePieChartForTermStat(SQLData termStatList, String locale) throws BusinessException, JSONException {
		DefaultCategoryDataset termStatDataset = new DefaultCategoryDataset();
		Object[][] termStatData = null;
		String graphType = "";
		String graphTypeName = "";
		Double barWidth = 0.03D;

		if (termStatList.getRowCount() > 95) { // 1년치 이상
			graphType = "YEAR";
			graphTypeName = MessageServiceManager.getInstance().getValue("EDMS-000096", locale); // 년
		} else if (termStatList.getRowCount() > 47) { // 반년치 이상
			graphType = "HALF";
			graphTypeName = MessageServiceManager.getInstance().getValue("EDMS-000097", locale); // 반기
		} else if (termStatList.getRowCount() > 15) { // 3개월치 이상,
			graphType = "QUARTER";
			graphTypeName = MessageServiceManager.getInstance().getValue("EDMS-000098", locale); // 분기
		} else {
			graphType = "MONTH";
			graphTypeName = MessageServiceManager.getInstance().getValue("EDMS-000099", locale); // 월
			barWidth = 0.05D;
		}
		termStatData = new Object[2][termStatList.getRowCount()];
		for (int i = 0; i < termStatList.getRowCount(); i++) {
			termStatData[0][i] = termStatList.getString(i, "yyyymm").substring(2);
			termStatData[1][i] = termStatList.getInt(i, "cnt");
		}
		int cnt = 0;
		int month = 0;
		String year = "";
		String curDataYear = "";
		int duration = 0;
		int subDuration = 0;
		Number xLocation = 0;
		String yLocation = "";
		for (int i = 0; i < termStatList.getRowCount(); i++) {
			cnt = 0;
			xLocation = 0;
			yLocation = "";
			subDuration = 0;
			year = ((String) termStatData[0][i]).substring(0, 2);
			month = Integer.parseInt(((String) termStatData[0][i]).substring(3));
			cnt += (Integer) termStatData[1][i];
			if ("YEAR".equalsIgnoreCase(graphType)) {
				yLocation = year;
				for (i++; i != termStatList.getRowCount(); i++) {
					if (((String) termStatData[0][i]).indexOf(year) > -1) {
						cnt += (Integer) termStatData[1][i];
					} else {
						break;
					}
				}
			} else if ("HALF".equalsIgnoreCase(graphType)) {
				duration = (month - 1) / 6 * 6 + 1;
				yLocation = ((String) termStatData[0][i]).substring(0, 3) + duration;
				for (i++; i != termStatList.getRowCount(); i++) {
					curDataYear = ((String) termStatData[0][i]).substring(0, 2);
					month = Integer.parseInt(((String) termStatData[0][i]).substring(3));

					subDuration = (month - 1) / 6 * 6 + 1;
					if (duration == subDuration && year.equals(curDataYear)) {
						cnt += (Integer) termStatData[1][i];
					} else {
						break;
					}
				}
			} else if ("QUARTER".equalsIgnoreCase(graphType)) {
				duration = (month - 1) / 3 * 3 + 1;
				yLocation = ((String) termStatData[0][i]).substring(0, 3) + duration;
				for (i++; i != termStatList.getRowCount(); i++) {
					curDataYear = ((String) termStatData[0][i]).substring(0, 2);
					month = Integer.parseInt(((String) termStatData[0][i]).substring(3));

					subDuration = (month - 1) / 3 * 3 + 1;
					if (duration == subDuration && year.equals(curDataYear)) {
						cnt += (Integer) termStatData[1][i];
					} else {
						break;
					}
				}
			} else {
				cnt = (Integer) termStatData[1][i];
				yLocation = (String) termStatData[0][i];
				i++;
			}
			i--;
			xLocation = cnt;
			termStatDataset.setValue(xLocation, "", yLocation);
		}

		JSONObject jo = new JSONObject();
		jo.setCaseInsensitive(false);

		BarRenderer renderer = new BarRenderer();
		renderer.setBaseOutlinePaint(Color.BLACK);
		renderer.setMaximumBarWidth(barWidth);
		renderer.setDrawBarOutline(false);
		renderer.setSeriesPaint(0, new Color(240, 170, 70));

		CategoryPlot oPlot = new CategoryPlot(termStatDataset, new CategoryAxis(MessageServiceManager.getInstance().getValue("EDMS-000059", locale)), new NumberAxis(MessageServiceManager.getInstance().getValue("EDMS-000057", locale)), renderer); // 기간,건수

		LineAndShapeRenderer lineAndShapeRenderer = new LineAndShapeRenderer();
		oPlot.setDataset(1, termStatDataset);
		oPlot.setRenderer(1, lineAndShapeRenderer);

		oPlot.setBackgroundPaint(Color.WHITE); // 배경 흰색
		oPlot.setRangeGridlinePaint(Color.DARK_GRAY); // y축 색
		oPlot.setForegroundAlpha(0.8F); // 투명도 80%
		oPlot.setNoDataMessage(MessageServiceManager.getInstance().getValue("EDMS-000065", locale)); // 차트를 표시할 데이터가
																										// 없습니다.
		oPlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD); // 데이터 뷰 맨 앞으로

		JFreeChart oChart = new JFreeChart(graphTypeName + " " + MessageServiceManager.getInstance().getValue("EDMS-000064", locale), // 별 문서
																																	// 추이
				new Font("돋움", Font.BOLD, 20), oPlot, true);

		String filePath = "";
		String path = DateUtils.getDateStr(new Date(), ConstantsManager.getTempDirFolderType());

		String dir = ConstantsManager.getTempDir() + path + "/" + UUID.generateId("VE");
		if (!new File(dir).exists()) {
			new File(dir).mkdirs();
		}
		filePath = dir + "/" + "termStat_" + System.currentTimeMillis() + ".png";

		try {
			ChartUtilities.saveChartAsPNG(new File(filePath), oChart, 750, 420);
			jo.put("termStat", StringUtils.replace(filePath, ConstantsManager.getTempDir(), ""));
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		return jo;
	}
	
	/**
	 * 에디엠에스용 폴더 타입 코드 조회 후 코드, 코드명의 맵 생성
	 * 
	 * <pre>
	 * </pre>
	 * @return
	 * @throws BusinessException 
	 */
	public Map<String, String> makeEdmsFolderCodeMap() throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		
		List<CodeVO> edmsFolderType = sysBroker.getCdList("EDMS_FOLDERTYPE");
		Map<String, String> codeMap = new HashMap<String, String>();
		CodeVO codeVO = null;
		for(int i = 0; i < edmsFolderType.size(); i++) {
			codeVO = edmsFolderType.get(i);
			codeMap.put(codeVO.getCd(), codeVO.getCdName());
		}
		return codeMap;
	}
	
	/**
	 * 문서데이터로 문서별 파일 리스트를 생성
	 * 
	 * <pre>
	 * </pre>
	 * @param docData
	 * @throws BusinessException
	 */
	public Map<String, List<EDMSDocFileVO>> makeDocFileMap(SQLData docData, SessionUser user, String fileSearchYn, String srchKeyword) throws BusinessException {
		Map<String, List<EDMSDocFileVO>> docFileMap = new HashMap<String, List<EDMSDocFileVO>>();
		
		if(docData != null && docData.getTotalCount() > 0) {
			EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			List<String> docList = new ArrayList<String>();			
			for(int i = 0; i < docData.getRowCount(); i++) {
					docList.add(docData.getString(i, "docId", ""));
			}
			
			SQLData myRegFileList = docFileDAO.queryMyRegFileList(docList, user.getLocale(), user.getUserId(), fileSearchYn, srchKeyword, false);
			List<EDMSDocFileVO> docFileList = null;
			List<EDMSDocFileVO> mapFileList = null;
			
			docFileList = myRegFileList.getVOList();
			EDMSDocFileVO docFileVO = null;
			String docId = "";
			for(int i = 0; i < docFileList.size(); i++) {
				mapFileList = null;
				docFileVO = docFileList.get(i);
				docId = docFileVO.getDocId();
				
				mapFileList = docFileMap.get(docId);
				if(mapFileList == null) {
					mapFileList = new ArrayList<EDMSDocFileVO>();
				}
				mapFileList.add(docFileVO);
				docFileMap.put(docId, mapFileList);
			}
		}
		
		return docFileMap;
	}
	
	
	/**
	 * 문서 이동 처리
	 * 
	 * <pre>
	 * </pre>
	 * @param formData
	 * @param user
	 * @throws BusinessException
	 */
	public void procMoveDoc(FormData formData, SessionUser user) throws BusinessException {
		formData.setObject("userId", user.getUserId());
		String toFolderId = formData.getString("toFolderId");
		String srcFolderId = formData.getString("folderId");
		String regFolderId = "";
		
		@SuppressWarnings("unchecked")
		List<String> moveDocList = null;
		if (formData.getBoolean("_EDMSEXPLORER")) {
			moveDocList = formData.getList("moveList");
		} else {
			moveDocList = formData.getList("moveList", "\f");
		}
		
		EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		
		// 도착 카테고리 정보를 가져옴. 
		formData.setObject("folderid", toFolderId);
		EDMSFolderVO destFolderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
		
		// 출발 카테고리 정보를 함께 가져옴.
		formData.setObject("folderid", srcFolderId);
		EDMSFolderVO srcFolderVO = (EDMSFolderVO)folderDAO.select(formData).getVO();
		boolean isFolderSelect = false;
		if(srcFolderVO == null) {			
			isFolderSelect = true;
		}
		
		// 카테고리 코드 생성 FC, DC, USER 등. 범위별 데이터를 대관하여 이름으로 변환을 하도록 한다.
		Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
		Map<String, EDMSFolderVO> folderMemoryMap = new HashMap<String, EDMSFolderVO>();
		
		// 이력 관리, data base 와 통신을 여러개 하지 않기 위해서 최대한 메모리 상에서 처리를 한 후에 데이터를 삽입한다.
		Map<String, Object>[] mapList = new HashMap[moveDocList.size()];
		List<EDMSDocHistoryVO> historyVOs = new ArrayList<EDMSDocHistoryVO>();
		// 진행 방식은 이동 하고자 하는 문서가 왼쪽 카테고리 조건과 같다면 출발 카테고리가 동일하다고 볼 수 있음으로 
		// 스테틱 방식을 사용하여 메모리 상에 미리 출발 데이터가 생성되도록 하고 그렇지 않다면 경우에 따라 반복적으로
		// 데이터를 메모리 상에 적재 시킴으로 중복 조히를 최대한 막도록 구현
		for(int i = 0; i < moveDocList.size(); i++) {
			if(isFolderSelect) {// 모든 조건을 선택 했을 경우에는 이동되는 문서마다 데이터를 가져해야 할 수도 있음. 
				formData.setObject("docId", moveDocList.get(i));
				// 등록 폴더 아이디를 가져옴
				regFolderId = docDAO.selectRegFolderId(formData).getString("regfolderid");
				
				formData.setObject("folderid", regFolderId);
				
				// 데이터 테이블 리크 최소화를 위해서 메모리 상에 존재하지 않으면 읽기를 한다.
				if(folderMemoryMap.get(regFolderId) == null) {
					folderMemoryMap.put(regFolderId, (EDMSFolderVO) folderDAO.select(formData).getVO());
				}
				
				srcFolderVO = folderMemoryMap.get(regFolderId);
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
			map.put("regfolderid", toFolderId);
			map.put("folderId", srcFolderVO.getFolderId());
			map.put("tofolderid", toFolderId);
			map.put("docid", moveDocList.get(i));
			map.put("chgUserId", formData.getChgUserId());
			map.put("chgdate", formData.getChgDate());
			mapList[i] = map;
			/*
			 * 작성자
			 * 문서제목 [분류] A-->
			 * [분류] B로 이동함.
			 */
			historyVO.setEtc("[" + codeMap.get(srcFolderVO.getFolderType()) + "]" + srcFolderVO.getFolderName() + " --> " + "[" + codeMap.get(destFolderVO.getFolderType()) + "]" + destFolderVO.getFolderName());
			historyVO.setWorkId("MOVE");
			historyVO.setDocId(moveDocList.get(i));
			
			historyVOs.add(historyVO);
		}
		formData.setObject("docids", moveDocList);
		docLinkDAO.updateBatch(mapList);
		docDAO.updateBatchRegFolder(mapList);
		EDMSHistoryService.addDocHistory(historyVOs, user);
		// 후 처리를 위해서 정보를 폼데이터에 적재
		formData.setObject("moveDocList", moveDocList);
		formData.setObject("historyVOs", historyVOs);
	}
	
	/**
	 * 결재를 요구해야 할 리스트가 있는지 검사한다.
	 * @param formData
	 * @return
	 * @throws JSONException 
	 * @throws BusinessException 
	 */
	public boolean chkReqSign(FormData formData) throws JSONException, BusinessException {
		EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		
		this.makeReqIds(formData);
		return reqReadDAO.isReqSignExist(formData);
	}

	/**
	 * 결재 요구 대장에 등록할 데이터 수집
	 * @param formData
	 * @return
	 * @throws JSONException 
	 * @throws BusinessException 
	 */
	public List<EDMSDocReqReadVO> makeDocReqReadVO(FormData formData) throws JSONException, BusinessException {
		EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		
		SQLData signList = reqReadDAO.querySignList(formData);
		
		return signList.getVOList();
	}
	
	/**
	 * 결재자 아이디 리스트 문서 아이디로 생성
	 * @param formData
	 * @throws JSONException
	 */
	private void makeReqIds(FormData formData) throws JSONException {
		@SuppressWarnings("unchecked")
		List<String> chkList = formData.getList("chkList", "\f");
		List<String> reqIds = new ArrayList<String>();
		if(chkList != null && chkList.size() > 0) {
			JSONObject docInfo = null;
			for(String docData : chkList) {
				docInfo = new JSONObject(docData);
				reqIds.add(docInfo.getString("docReqId"));
			}
		}
		
		formData.setObject("reqIds", reqIds);
	}
	
	/**
	 * 문서 단건 조회 후 EDMSDocVO 객체 생성
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param docId
	 * @return
	 * @throws BusinessException
	 */
	public EDMSDocVO makeEDMSVO(String docId, String userId) throws BusinessException {
		return makeEDMSVO(docId, userId, "");
	}
	
	/**
	 * 문서 단건 조회 후 EDMSDocVO 객체 생성
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param docId
	 * @return
	 * @throws BusinessException
	 */
	public EDMSDocVO makeEDMSVO(String docId, String userId, String docLinkId) throws BusinessException {
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		
		FormData _formData = new FormData();
		_formData.setObject("docId", docId);
		_formData.setObject("userid", userId);
		_formData.setObject("docLinkId", docLinkId);
		SQLData docData = docQueryDAO.select(_formData); // 상세 조회
		
		return (EDMSDocVO) docData.getVO();
	}
	
	/**
	 * 유저 설정 VO 객체 조회
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public EDMSUserConfigVO getUserConfig(String userId) throws BusinessException {
		EDMSUserConfigDAO dao = (EDMSUserConfigDAO) DAOFactory.getDAO(EDMSUserConfigDAO.class);
		SQLData sqldata = dao.select(userId);
		return (EDMSUserConfigVO)sqldata.getVO();
	}
	
	/**
	 * 신규 문서 등록
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param docVO
	 * @return
	 * @throws BusinessException
	 * @throws MessageException 
	 */
	public void addDoc(EDMSDocVO docVO) throws BusinessException, MessageException {
		try {
			// DAO 생성
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
			EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
			EDMSDocTagDAO docTagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
			EDMSUserCapDAO userCapDAO = null;
			
			SQLData regFolderInfo = folderDAO.select(docVO);
			
			//첨부파일 사이즈만큼 USECAP 조절
			long totCap = 0;
			float useCap = 0;
			float freeSize = 0;
			if("USER".equals(regFolderInfo.getString("foldertype"))) {
				userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
				docVO.setObject("userid", docVO.getUserId());
				SQLData capInfo = userCapDAO.select(docVO);
				totCap = capInfo.getInt("totcap");
				totCap = totCap * 1024 * 1024;
				useCap = capInfo.getFloat("usecap");
				useCap = useCap * 1024 * 1024;
				freeSize = totCap - useCap;
				
				if(freeSize < docVO.getTotFileSize()) {
					// 저장 실패 메세지 출력
					String throwMsg = MessageServiceManager.getInstance().getValue("EDMS-000346", docVO.getLocale());
					throw new MessageException(throwMsg);
				}
				// 파일 사이즈 결과 수치를 플러스 
				useCap = useCap + docVO.getTotFileSize();
				useCap = Math.round(useCap / 1024 / 1024 * 10000) / (float)10000;
				float byteUseCap = useCap * 1024 * 1024;
				// 결과를 메세지에 적용
				if(XClickContext.getFormData() != null) {
					String totCapStr = FileUtils.byteCountToDisplaySize(totCap);
					String useCapStr = FileUtils.byteCountToDisplaySize((long)byteUseCap);
					String setName = useCapStr + " / " + totCapStr;
					XClickContext.getFormData().setObject("resultData", "<UC>" + setName);
				}
			}
			

			
			// 문서 연결 데이터 생성
			List<FormData> linkDatas = new ArrayList<FormData>();
			
			FormData linkData0 = new FormData();
			linkData0.setObject("docLinkId", UUID.generateId("ES"));
			linkData0.setObject("docId", docVO.getDocId());
			linkData0.setObject("folderId", docVO.getRegFolderId());
			linkData0.setObject("upauthuseyn", docVO.getOpenYn()); // 신규 등록에서는 열람권한과 상위 상속이 동일하다고 판단.
			linkDatas.add(linkData0);
			
			docVO.setObject("regDocLinkId", linkData0.getString("doclinkid"));
			
			@SuppressWarnings("unchecked")
			List<String> categoryFolderIds = docVO.getList("categoryFolderIds", "\f");
			for(int i = 0; categoryFolderIds != null && i < categoryFolderIds.size(); i++) {
				FormData linkData = new FormData();
				linkData.setObject("docLinkId", UUID.generateId("ES"));
				linkData.setObject("docId", docVO.getDocId());
				linkData.setObject("folderId", categoryFolderIds.get(i));
				linkData.setObject("upauthuseyn", "Y"); // 카테고리 연결에서는 상위 상속이 항상 Y 스.
				linkDatas.add(linkData);
			}
			
			// 태그 처리
			String[] formTagList = StringUtils.split(docVO.getString("tag", ""), ",", false);
			
			List<FormData> tagList = new ArrayList<FormData>();
			List<FormData> docTagList = new ArrayList<FormData>();
			SQLData existData = null;
			FormData tagData = null;
			String targetTagName = "";
			for(int i = 0; formTagList != null && i < formTagList.length; i++) {
				targetTagName = formTagList[i].trim().toUpperCase();
				if(StringUtils.isEmpty(targetTagName)) continue;
				
				docVO.setObject("tagname", targetTagName);
				docVO.setObject("companyid", docVO.getCompanyId());
				existData = tagDAO.selectExist(docVO);
				tagData = new FormData();
				if(existData.getTotalCount() > 0) {
					tagData.setObject("tagid", existData.getString("tagid"));
					tagData.setObject("docId", docVO.getDocId());
					docTagList.add(tagData);
				} else {
					tagData.setObject("tagid", UUID.generateId("ES"));
					tagData.setObject("tagName", targetTagName);
					tagData.setObject("companyId", docVO.getCompanyId());
					tagData.setObject("docId", docVO.getDocId());
					tagList.add(tagData);
					docTagList.add(tagData);
				}
			}
			
			docVO.setObject("tagList", tagList);
			/* 태그 처리 끝 */
			
			// 양식 처리
			String udfItemYn = docVO.getString("udfItemYn", "N");
			String udfFormId = docVO.getString("udfFormId");
			String udfFormVerId = docVO.getUdfFormVerId();
			if("Y".equals(udfItemYn)) {
				FormManagerVO formManagerVO = FormBrokerFactory.getBroker().getFormManagerInfo(udfFormId, udfFormVerId, false);
				
				String profObject = docVO.getString("docProfObject");
				
				URLParamParser urlParam = new URLParamParser();
				urlParam.setPreFix("");
				urlParam.setNeedDecoding(true);
				urlParam.parser(profObject);
				
				@SuppressWarnings("rawtypes")
				Map profMap = urlParam.getParams();
				XFileAgent fa = new XFileAgent(docVO.getDocId(), docVO.getUserId(), "EDMS");
				
				String docProfFileId = fa.addObject2Xml(profMap, UUID.generateId("ES") + ".xml");
				docVO.setDocProfFileId(docProfFileId);
				docVO.setUdfFormVerId(formManagerVO.getFormVerId());
			}
			/* 양식 끝 */
			
			if("Y".equals(docVO.getOpenYn())) {
				EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
				EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
				
				docVO.setObject("catId", "DOC"); // 그룹 권한 제거 후 문서만 삭제하도록 삭제 조건 세팅
				securityDAO.deleteSecurityByDocId(docVO);
				docSecurityDAO.deleteDocSecurityByDocId(docVO);
			} else {
				EDMSSecurityMgr.getInstance().procDocSecurity(docVO, docVO);
			}

			// START 프로세스 권한
			@SuppressWarnings("unchecked")
			List<String> roles = docVO.getList("roleList", "\u000B");
			if(roles != null && roles.size() > 0) {
				EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO) DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
				
				List<EDMSDocClassRoleVO> roleVOList = new ArrayList<EDMSDocClassRoleVO>();
				for(String roleName : roles) {
					@SuppressWarnings("unchecked")
					List<String> roleUsersInfo = docVO.getList(roleName + "_sel");
					
					JSONObject jo = null;
					EDMSDocClassRoleVO roleVO = null;
					int sortNo = 0;
					for(String roleStr : roleUsersInfo) {
						jo = new JSONObject(roleStr);
						
						roleVO = new EDMSDocClassRoleVO();
						roleVO.setRoleMappingId(UUID.generateId("ES"));
						roleVO.setDocId(docVO.getDocId());
						roleVO.setRoleName(roleName);
						roleVO.setAuthIdType(jo.getString("idType"));
						roleVO.setAuthId(jo.getString("authId"));
						roleVO.setSortNo(sortNo);
						sortNo++;
						
						roleVOList.add(roleVO);
					}
				}
				processRoleDAO.deleteDocProcessRoleByDocId(docVO);
				if(roleVOList.size() > 0) {
					processRoleDAO.insert(roleVOList);
				}
			}
			
			// START 연관 문서 등록
			EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);
			List<String> formRelDocList = docVO.getList("relDocFileList");
			
			JSONObject jo = null;
			FormData insertData = null;
			List<FormData> relDocInsertList = new ArrayList<FormData>();
			for(int i = 0; formRelDocList != null && i < formRelDocList.size(); i++) {
				jo = new JSONObject(formRelDocList.get(i));
				insertData = new FormData();
				insertData.setObject("docid", docVO.getDocId())
					.setObject("reldocfileid", jo.optString("docfileid"))
					.setObject("reldocid", jo.optString("relDocId"));
				relDocInsertList.add(insertData);
			}
			relDocDAO.insertBatch(relDocInsertList);
			
			// 기초 정보 적재
			docDAO.insert(docVO);
			docLinkDAO.insert(linkDatas);

			// 문서 파일 메니저를 실행
			EDMSDocFileMgr.getInstance().procWriteFile(docVO);
			fileDAO.insert(docVO.getFileList());

			tagDAO.insertBatch(tagList);
			docTagDAO.insertBatch(docTagList);
			if("USER".equals(regFolderInfo.getString("foldertype"))) {
				docVO.setObject("usecap", useCap);
				if(userCapDAO==null) userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
				userCapDAO.updateUseCap(docVO);
			}
		} catch(JSONException je) {
			throw new BusinessException(je);
		} catch(VolumeException e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * 문서 수정
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param docVO
	 * @param orgDocVO
	 * @throws BusinessException
	 * @throws MessageException 
	 */
	public void editDoc(EDMSDocVO docVO, EDMSDocVO orgDocVO) throws BusinessException, MessageException {
		try {
			// DAO 생성
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSDocFileDAO fileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
			EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
			EDMSDocTagDAO docTagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
			EDMSUserCapDAO userCapDAO = null;
			
			SQLData regFolderInfo = folderDAO.select(docVO);
			
			// 기존 데이터 조회를 위해서 객체 재사용
			orgDocVO.setObject("folderid", orgDocVO.getRegFolderId());
			SQLData orgRegFolderInfo = folderDAO.select(orgDocVO);
			
			//첨부파일 사이즈만큼 USECAP 조절
			long totCap = 0;
			float useCap = 0;
			float freeSize = 0;
			float delSize = 0;
			float byteUseCap = 0;
			
			// 기존 문서를 변경 하고자 할때 기존 폴더가 개인문서라면 기존 데이터 처리
			if("USER".equals(orgRegFolderInfo.getString("foldertype"))) {
				if(userCapDAO==null) userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
				SQLData capInfo = userCapDAO.select(docVO);
				useCap = capInfo.getFloat("usecap");
				useCap = useCap * 1024 * 1024;
				// 저장 하고자 하는 FORM 데이터에 기존 전체 사이즈가 채워져 있지 않기 때문에 기존 데이터에서 구함
				delSize = orgDocVO.getTotFileSize();
				useCap = useCap - delSize;
				useCap = Math.round(useCap / 1024 / 1024 * 10000) / (float)10000;
				byteUseCap = useCap * 1024 * 1024;
				docVO.setObject("usecap", useCap);
				userCapDAO.updateUseCap(docVO);
			}
			
			// 저장 하려는 폴더가 개인문서이면 필요한 만큼 처리
			if("USER".equals(regFolderInfo.getString("foldertype"))) {
				if(userCapDAO==null) userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
				docVO.setObject("userid", docVO.getUserId());
				SQLData capInfo = userCapDAO.select(docVO);
				totCap = capInfo.getInt("totcap");
				totCap = totCap * 1024 * 1024;
				useCap = capInfo.getFloat("usecap");
				useCap = useCap * 1024 * 1024;
				freeSize = totCap - useCap;
				
				if(freeSize < docVO.getTotFileSize()) {
					// 저장 실패, 메세지 출력, 홈트레이 메세지
					String throwMsg = MessageServiceManager.getInstance().getValue("EDMS-000346", docVO.getLocale());
					throw new MessageException(throwMsg);
				}
				// 파일 사이즈 결과 수치를 플러스 
				useCap = useCap + docVO.getTotFileSize();
				useCap = Math.round(useCap / 1024 / 1024 * 10000) / (float)10000;
				byteUseCap = useCap * 1024 * 1024;
			}
			
			// 양쪽 폴더를 고려하여 개인문서이면 실행
			if(
				"USER".equals(regFolderInfo.getString("foldertype"))
				|| "USER".equals(orgRegFolderInfo.getString("foldertype"))
			) {
				// 양쪽이 개인문서 또는 어느 한쪽이 개인문서라면 메세지 적용
				// 전체 수치는 변경하는 값이 변경되지 않음으로 전체 문서 수치는 변경이 가능함. 계산 요소는 사용량 만계산.
				if(XClickContext.getFormData() != null) {
					String totCapStr = FileUtils.byteCountToDisplaySize(totCap);
					String useCapStr = FileUtils.byteCountToDisplaySize((long)byteUseCap);
					String setName = useCapStr + " / " + totCapStr;
					XClickContext.getFormData().setObject("resultData", "<UC>" + setName);
				}
			}

			// 문서 연결 수정(delete & insert)
			List<FormData> linkDatas = new ArrayList<FormData>();
			
			FormData linkData0 = new FormData();
			linkData0.setObject("doclinkid", docVO.getString("doclinkid"));
			linkData0.setObject("docId", docVO.getDocId());
			linkData0.setObject("folderId", docVO.getRegFolderId());
			linkData0.setObject("upauthuseyn", docVO.getOpenYn()); // 수정시에는 열람권한과 상위 상속이 동일하다고 판단.
			linkDatas.add(linkData0);
			
			@SuppressWarnings("unchecked")
			List<String> categoryFolderIds = docVO.getList("categoryFolderIds", "\f");
			for(int i = 0; categoryFolderIds != null && i < categoryFolderIds.size(); i++) {
				FormData linkData = new FormData();
				linkData.setObject("doclinkid", UUID.generateId("ES"));
				linkData.setObject("docId", docVO.getDocId());
				linkData.setObject("folderId", categoryFolderIds.get(i));
				linkData.setObject("upauthuseyn", "Y"); // 수정시에는 카테고리 연결에서는 상위 상속이 항상 Y 스.
				linkDatas.add(linkData);
			}
			docLinkDAO.deleteDocLinkByDocId(docVO);
			docLinkDAO.insert(linkDatas);
			
			// 태그 처리(delete & insert)
			docTagDAO.deleteDocTagByDocId(docVO);
			
			String[] formTagList = StringUtils.split(docVO.getString("tag", ""), ",", false);
			
			List<FormData> tagList = new ArrayList<FormData>();
			List<FormData> docTagList = new ArrayList<FormData>();
			SQLData existData = null;
			FormData tagData = null;
			String targetTagName = "";
			Map<String, String> dupCheckMap = new HashMap<String, String>();
			for(int i = 0; formTagList != null && i < formTagList.length; i++) {
				targetTagName = formTagList[i].trim().toUpperCase();
				if(StringUtils.isEmpty(targetTagName)) continue;
				
				docVO.setObject("tagname", targetTagName);
				docVO.setObject("companyid", docVO.getCompanyId());
				existData = tagDAO.selectExist(docVO);
				tagData = new FormData();
				if(dupCheckMap.get(existData.getString("tagid")) == null) {
					if(existData.getTotalCount() > 0) {
						tagData.setObject("tagid", existData.getString("tagid"));
						tagData.setObject("docId", docVO.getDocId());
						docTagList.add(tagData);
					} else {
						tagData.setObject("tagid", UUID.generateId("ES"));
						tagData.setObject("tagName", targetTagName);
						tagData.setObject("companyId", docVO.getCompanyId());
						tagData.setObject("docId", docVO.getDocId());
						tagList.add(tagData);
						docTagList.add(tagData);
					}
					dupCheckMap.put(tagData.getString("tagid"), docVO.getDocId());
				}
			}
			docVO.setObject("tagList", tagList);
			tagDAO.insertBatch(tagList);
			docTagDAO.insertBatch(docTagList);
			/* 태그 처리 끝 */
			
			// 양식 처리(delete & insert)
			if(!StringUtils.isEmpty(orgDocVO.getDocProfFileId())) {
				XFileAgent.removeFile(orgDocVO.getDocProfFileId());
			}
			
			String udfItemYn = docVO.getString("udfItemYn", "N");
			String udfFormId = docVO.getString("udfFormId");
			String udfFormVerId = docVO.getUdfFormVerId();
			if("Y".equals(udfItemYn)) {
				String profObject = docVO.getString("docProfObject");
				
				URLParamParser urlParam = new URLParamParser();
				urlParam.setPreFix("");
				urlParam.setNeedDecoding(true);
				urlParam.parser(profObject);
				
				@SuppressWarnings("rawtypes")
				Map profMap = urlParam.getParams();
				XFileAgent fa = new XFileAgent(docVO.getDocId(), docVO.getUserId(), "EDMS");
				
				String docProfFileId = fa.addObject2Xml(profMap, UUID.generateId("ES") + ".xml");
				docVO.setDocProfFileId(docProfFileId);
				
				FormManagerVO formManagerVO = FormBrokerFactory.getBroker().getFormManagerInfo(udfFormId, udfFormVerId, false);
				docVO.setUdfFormVerId(formManagerVO.getFormVerId());
			}
			/* 양식 끝 */
			
			// 권한 처리
			EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
			EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
			if("Y".equals(docVO.getOpenYn())) {
				docVO.setObject("catId", "DOC"); // 그룹 권한 제거 후 문서만 삭제하도록 삭제 조건 세팅
				securityDAO.deleteSecurityByDocId(docVO);
				docSecurityDAO.deleteDocSecurityByDocId(docVO);
			} else {
				EDMSSecurityMgr.getInstance().procDocSecurity(docVO, docVO);
			}
			/* 권한 처리 끝 */
			
			// 프로세스 권한 처리
			@SuppressWarnings("unchecked")
			List<String> roles = docVO.getList("roleList", "\u000B");
			EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO) DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
			
			processRoleDAO.deleteDocProcessRoleByDocId(docVO);
			if(roles != null && roles.size() > 0) {
				List<EDMSDocClassRoleVO> roleVOList = new ArrayList<EDMSDocClassRoleVO>();
				for(String roleName : roles) {
					@SuppressWarnings("unchecked") 
					List<String> roleUsersInfo = docVO.getList(roleName + "_sel");
					
					JSONObject jo = null;
					EDMSDocClassRoleVO roleVO = null;
					int sortNo = 0;
					for(String roleStr : roleUsersInfo) {
						jo = new JSONObject(roleStr);
						
						roleVO = new EDMSDocClassRoleVO();
						roleVO.setRoleMappingId(UUID.generateId("ES"));
						roleVO.setDocId(docVO.getDocId());
						roleVO.setRoleName(roleName);
						roleVO.setAuthIdType(jo.getString("idType"));
						roleVO.setAuthId(jo.getString("authId"));
						roleVO.setSortNo(sortNo);
						sortNo++;
						
						roleVOList.add(roleVO);
					}
				}
				if(roleVOList.size() > 0) {
					processRoleDAO.insert(roleVOList);
				}
			}
			
			// START 연관 문서 수정
			EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);
			relDocDAO.deleteRelDocByDocId(docVO);
			List<String> formRelDocList = docVO.getList("relDocFileList");
			
			JSONObject jo = null;
			FormData insertData = null;
			List<FormData> relDocInsertList = new ArrayList<FormData>();
			for(int i = 0; formRelDocList != null && i < formRelDocList.size(); i++) {
				jo = new JSONObject(formRelDocList.get(i));
				insertData = new FormData();
				insertData.setObject("docid", docVO.getDocId())
					.setObject("reldocfileid", jo.optString("docfileid"))
					.setObject("reldocid", jo.optString("relDocId"));
				relDocInsertList.add(insertData);
			}
			relDocDAO.insertBatch(relDocInsertList);
            // END 연관 문서 수정
			
			// 기초 정보 수정
			docDAO.update(docVO);
			
			// 파일 수정(delete & insert 가 이루어짐)
			EDMSDocFileMgr.getInstance().procWriteFile(docVO);
			
			// 이전에 삭제를 한 파일들을 삭제
			if(docVO.getDelFileList() != null) {
			    List<String> delDocFileIdList = new ArrayList<String>();
				for(EDMSDocFileVO docFileVO : docVO.getDelFileList()) {
					delDocFileIdList.add(docFileVO.getDocFileId());
				}
				fileDAO.deleteFileByDocFileIds(delDocFileIdList);
			}
			docVO.setObject("status", docVO.getStatus());
			// 파일 정보 적재 및 수정
			fileDAO.insert(docVO.getFileList());
			fileDAO.updateSortBatchByFileId(docVO.getSortUpdateList());
			// 파일 수정 끝.
			if("USER".equals(regFolderInfo.getString("foldertype"))) {
				docVO.setObject("usecap", useCap);
				if(userCapDAO==null) userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
				userCapDAO.updateUseCap(docVO);
			}
		} catch(JSONException je) {
			throw new BusinessException(je);
		} catch(VolumeException e) {
			throw new BusinessException(e);
		}
	}
	
	// 루트 아이디 별도 처리
	public void editRootInstId(long rootInstId, String docId) throws BusinessException {
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		
		FormData formdata = new FormData();
		formdata.setObject("docid", docId).setObject("rootinstid", rootInstId);
		docDAO.updateInstId(formdata);
	}
	
	/**
	 * BPM 측에 상신처리
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param formData
	 * @param user
	 * @param docVO
	 * @throws Exception
	 */
	public BpmIFResult processStart(FormData formData, SessionUser user, EDMSDocVO docVO) throws Exception {
		BpmBroker bpmBroker = BpmBrokerFactory.getBroker();
		
		String processAlias = "PRC_EDMS_SIGN"; // GW 측 BPM 썬 프로세스 별칭
		String title = docVO.getTitle();
		String pgmId = docVO.getDocId();
		
		// 결재선 권한. docVO 에서 가져옴.
		List<BpmRoleIF> roleIfList = new ArrayList<BpmRoleIF>();
		
		List<String> roles = docVO.getList("roleList", "\u000B");
		if(roles != null && roles.size() > 0) {
			// INITIATOR 추가
			BpmRoleIF initiator = new BpmRoleIF();
			initiator.setId(user.getUserId());
			initiator.setIdType("USER");
			initiator.setRoleName("Initiator");
			roleIfList.add(initiator);
			for(String roleName : roles) {
				@SuppressWarnings("unchecked") 
				List<String> roleUsersInfo = docVO.getList(roleName + "_sel");
				
				JSONObject jo = null;
				for(String roleStr : roleUsersInfo) {
					jo = new JSONObject(roleStr);
					
					BpmRoleIF worker = new BpmRoleIF();
					worker.setId(jo.getString("authId"));
					worker.setIdType(jo.getString("idType"));
					worker.setRoleName(roleName);
					
					roleIfList.add(worker);
				}
			}
			
			Map<String, Object> processParam = new HashMap<String, Object>();
			processParam.put("PV_DOC_ID", pgmId);
			List<BpmFileIF> fileIfList = new ArrayList<BpmFileIF>();
			BpmOpinionIF opIf = null;
			
			return bpmBroker.processStart(processAlias, title, pgmId, user, opIf, roleIfList, processParam, fileIfList);
		}
		
        return null;
	}
	
	/** START 문서 기초 정보 수정(태그, 카테고리 연결 정보만 변경 가능) **/
	public void editDocBasic(EDMSDocVO docVO, FormData formData, SessionUser user) throws BusinessException {
		try {
			// DAO 생성
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
			EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
			EDMSDocTagDAO docTagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
			
			// 문서 연결 수정(delete & insert)
			List<FormData> linkDatas = new ArrayList<FormData>();
			List<String> delList = new ArrayList<String>();
			
			// 현재 데이터 조회
			SQLData sqldata = docLinkDAO.queryByDocId(formData);
			
			@SuppressWarnings("unchecked")
			List<String> categoryFolderIds = formData.getList("categoryFolderIds", "\f");
			categoryFolderIds.add(docVO.getRegFolderId()); // 기본 저장 폴더를 넣어줌(체크 되어있는걸 찾기위해서)
			
			// 값 변경에 따라 반복문 처리 최소화 위해서 VALUE(CheckBox 값이나 SelectBox 의 값처럼) 를 확인 전 데이터 누적		
			// 신규 넣어야 할 문서 연결 데이터 만들기
			for(int i = 0; categoryFolderIds != null && i < categoryFolderIds.size(); i++) {
				// 등록된 데이터가 변경관리자 목록에도 있는지 확인(비교) 필요(중복등록 방지)
				boolean isExist = false;
				for(int k = 0; k < sqldata.getRowCount(); k++) {
					if(sqldata.getString(k, "folderid", "").equals(categoryFolderIds.get(i))) {
						isExist = true;
						break;
					}
				}
				
				// 등록된 데이터에 없을 경우...(비교조건:같은 문서id 같은 폴더id)
				if(!isExist) {
					FormData linkData = new FormData();
					linkData.setObject("doclinkid", UUID.generateId("ES"));
					linkData.setObject("docId", docVO.getDocId());
					linkData.setObject("folderId", categoryFolderIds.get(i));
					linkData.setObject("upauthuseyn", "Y"); // 수정시에는 카테고리 연결에서는 상위 상속이 항상 Y 스.
					linkDatas.add(linkData);
				}
			}
			
			// 삭제해야 할 문서 연결 데이터 만들기
			for(int i = 0; i < sqldata.getRowCount(); i++) {
				if(!categoryFolderIds.contains(sqldata.getString(i, "folderid", ""))) {
					delList.add(sqldata.getString(i, "doclinkid", ""));
				}
			}
			
			// delete, insert
			docLinkDAO.delete(delList);
			docLinkDAO.insert(linkDatas);
			
			// 문서 연결에서 불필요해진 문서 보안과 내게요청등록정보, 내보관함 등록 정보도 제거
			if(delList.size() > 0) {
				EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
				EDMSDocReqReadDAO reqDAO = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
				EDMSFavoriteDAO favDAO = (EDMSFavoriteDAO)DAOFactory.getDAO(EDMSFavoriteDAO.class);
				
				docSecDAO.deleteByDocLinkId(delList);
				reqDAO.deleteByDocLinkId(delList);
				favDAO.deleteByDocLinkId(delList);
			}
			
			// 태그 처리(delete & insert)
			docTagDAO.deleteDocTagByDocId(docVO);
			
			List<String> formTagList = formData.getList("tag", ",");
			List<FormData> tagList = new ArrayList<FormData>();
			List<FormData> docTagList = new ArrayList<FormData>();
			SQLData existData = null;
			FormData tagData = null;
			String targetTagName = "";
			Map<String, String> dupCheckMap = new HashMap<String, String>();
			for(int i = 0; formTagList != null && i < formTagList.size(); i++) {
				targetTagName = formTagList.get(i).trim().toUpperCase();
				if(StringUtils.isEmpty(targetTagName)) continue;
				
				docVO.setObject("tagname", targetTagName);
				docVO.setObject("companyid", user.getCompanyId());
				existData = tagDAO.selectExist(docVO);
				tagData = new FormData();
				if(dupCheckMap.get(existData.getString("tagid")) == null) {
					if(existData.getTotalCount() > 0) {
						tagData.setObject("tagid", existData.getString("tagid"));
						tagData.setObject("docId", docVO.getDocId());
						docTagList.add(tagData);
					} else {
						tagData.setObject("tagid", UUID.generateId("ES"));
						tagData.setObject("tagName", targetTagName);
						tagData.setObject("companyId", user.getCompanyId());
						tagData.setObject("docId", docVO.getDocId());
						tagList.add(tagData);
						docTagList.add(tagData);
					}
					dupCheckMap.put(tagData.getString("tagid"), docVO.getDocId());
				}
			}
			docVO.setObject("tagList", tagList);
			tagDAO.insertBatch(tagList);
			docTagDAO.insertBatch(docTagList);
			/* 태그 처리 끝 */
			
			// 양식 처리(delete & insert)
			if(!StringUtils.isEmpty(docVO.getDocProfFileId())) {
				XFileAgent.removeFile(docVO.getDocProfFileId());
			}
			
			String udfFormId = formData.getString("udfFormId");
			String udfFormVerId = docVO.getUdfFormVerId();
			if(!StringUtils.isEmpty(udfFormId)) {
				String profObject = formData.getString("docProfObject");
				
				URLParamParser urlParam = new URLParamParser();
				urlParam.setPreFix("");
				urlParam.setNeedDecoding(true);
				urlParam.parser(profObject);
				
				@SuppressWarnings("rawtypes")
				Map profMap = urlParam.getParams();
				XFileAgent fa = new XFileAgent(docVO.getDocId(), docVO.getUserId(), "EDMS");
				
				String docProfFileId = fa.addObject2Xml(profMap, UUID.generateId("ES") + ".xml");
				docVO.setDocProfFileId(docProfFileId);
				
				FormManagerVO formManagerVO = FormBrokerFactory.getBroker().getFormManagerInfo(udfFormId, udfFormVerId, false);
				docVO.setUdfFormVerId(formManagerVO.getFormVerId());
			}
			/* 양식 끝 */
			
			// 기초 정보 수정
			docDAO.updateBasic(docVO);
		} catch(VolumeException e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * 읽기로그저장
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param user
	 * @param docId
	 * @return
	 * @throws BusinessException
	 */
	public void procRead(SessionUser user, String docId) throws BusinessException {
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		EDMSDocReadListDAO readListDAO = (EDMSDocReadListDAO) DAOFactory.getDAO(EDMSDocReadListDAO.class);
		EDMSDocUserStatusDAO userStatusDAO = (EDMSDocUserStatusDAO) DAOFactory.getDAO(EDMSDocUserStatusDAO.class);
		
		// 읽음처리
		FormData _formData = new FormData();
		_formData.setObject("readListId", UUID.generateId("ES"));
		_formData.setObject("docId", docId);
		_formData.setObject("userId", user.getUserId());
		_formData.setObject("companyId", user.getCompanyId());
		_formData.setObject("deptId", user.getDeptId());
		_formData.setObject("positionId", user.getPositionId());
		_formData.setObject("functionId", user.getFunctionId());
		_formData.setObject("ofcLevelId", user.getOfcLevelId());
		_formData.setObject("rollId", user.getRollId());
		_formData.setObject("readDate", DateUtils.getCurTimestamp());
		
		docDAO.updateReadCnt(_formData); // 누적 카운트 확인
		readListDAO.insert(_formData); // 읽기 목록 추가
		
		// 사용자 상태( 열람 유/무 )
		boolean isExistUserStatus = userStatusDAO.isExistUserStatus(_formData);
		if(!isExistUserStatus) {
			_formData.setObject("readYn", "Y");
			userStatusDAO.insert(_formData);
		}
		/* 사용자 상태 처리 완료 */
		
		if(XClickContext.getFormData() != null) {
			XClickContext.getFormData().setObject("readListId", _formData.getString("readListId"));	
		}
			
	}
	
	/**
	 * EDMSDocVO 객체 생성(파라미터 값만 주입)
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @param docVO
	 * @param formData
	 * @param user
	 */	
	public void makeNewDocVO(EDMSDocVO docVO, FormData formData, SessionUser user) {
		String writeGbn = formData.getString("writeGbn");
		docVO.setObject("isEdit", (!StringUtils.isEmpty(docVO.getDocId()))); 

		if(StringUtils.isEmpty(docVO.getDocId())) {
			docVO.setDocId(UUID.generateId("ES"));
		}
		docVO.setUserId(user.getUserId());
		docVO.setPositionId(user.getPositionId());
		docVO.setFunctionId(user.getFunctionId());
		docVO.setRollId(user.getRollId());
		docVO.setOfcLevelId(user.getOfcLevelId());
		docVO.setDeptId(user.getDeptId());
		docVO.setCompanyId(user.getCompanyId());
		docVO.setUpAuthUseYn(docVO.getOpenYn());
		docVO.setRegFolderId(formData.getString("folderId"));
		docVO.setMakeDate(DateUtils.getCurTimestamp());
		docVO.setStatus("REQ".equals(writeGbn)?"ING":"TEMPSAVE".equals(writeGbn)?"READY":"END");
		if ("END".equals(docVO.getStatus()) || "ING".equals(docVO.getStatus())) {
			docVO.setNotifyDate(DateUtils.getCurTimestamp());
			Timestamp endDate = null;
			String docSave = docVO.getDocSave();
			if("ZZ".equals(docSave)) {
				// 소멸일자 : 2999-12-31
				endDate = new Timestamp(DateUtils.getDate("29991231", "yyyyMMdd").getTime());
			} else if(docSave.indexOf("Y") > -1) {
				int addY = Integer.parseInt(docSave.replace("Y", ""));
				// 소멸일자 : 등록일자 + 보관년차
				endDate = new Timestamp(DateUtils.getAddYear(new java.util.Date(docVO.getNotifyDate().getTime()), addY).getTime());
			}
			docVO.setEndDate(endDate);
		}
	}
	
    public Object getValueMap(String docProfFileId) throws BusinessException{
        Map<String, String> mappingResult = null;
        ByteArrayInputStream bis = null;
        try {
            String xmlFileContent = XFileAgent.getFileContent(docProfFileId, false);
            bis = new ByteArrayInputStream(xmlFileContent.getBytes("UTF-8"));
            XStreamSerializer xss = new XStreamSerializer();
            
            mappingResult = (Map<String, String>) xss.deserialize(bis, null);

            //fix empty array string problem
            Set<String> clonedSet = new HashSet<String>();
            clonedSet.addAll(mappingResult.keySet());
            Iterator<String> keyIter = clonedSet.iterator();
            String key = null;
            char charWhereI = '0';
            int indexOfArraySign = -1;
            while(keyIter.hasNext()){
                key = keyIter.next();
                indexOfArraySign = key.indexOf('[');
                if(indexOfArraySign > -1){
                    //Array
                    String arrayIndexingKey = key.substring(0, indexOfArraySign);
                    for(int j = 0; j < key.length(); j++){
                        charWhereI = key.charAt(j);
                        if(charWhereI == '['){
                            arrayIndexingKey = arrayIndexingKey + "[]";
                        }
                    }
                    mappingResult.put(arrayIndexingKey, "");
                }
            }
        } 
        catch (UnsupportedEncodingException ue) {
            throw new BusinessException(ue);
        }
        catch (Exception e1) {
            throw new BusinessException(e1);
        }
        finally{
            try {
                if (bis != null) {
                    bis.close();
                }
            }
            catch (IOException e2) {
                throw new BusinessException(e2);
            }
        }
        return mappingResult;
    }
}
