/*
 * Caches search-target lookups and turns search targets into SQL filter fragments. Target lists
 * come from SrchTargetQueryDAO and are cached under a key built from code, locale and use flag in
 * one bounded LRU map. A second LRU map remembers the database column resolved for each target id;
 * the SQL builders and getSrchTargetName fill it. Neither cache expires on its own, so the clear
 * methods drop entries by key prefix or all at once after targets change. Both maps are static, so
 * every caller in the process shares them.
 */
package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.dao.SrchTargetQueryDAO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;

/**
 * 검색 대상 코드 관리 Service
 * 
 */
public class SrchTargetService {
  /**
   * Holds target lists keyed by code+locale+useYn; LRUMap keeps at most 20 entries and evicts the
   * least recently used one for a new key, and the synchronized wrapper guards single calls but
   * not iteration.
   */
  private static Map searchTargetMap = Collections
      .synchronizedMap(new LRUMap(20));

  /**
   * Maps a target id to its resolved database column name, up to 170 entries under the same LRU
   * rule.
   */
  private static Map searchTargetAutoMap = Collections
      .synchronizedMap(new LRUMap(170));

  /**
   * 검색조건 코드별 내용 보기
   * 
   * @param searchTgtCode 검색코드ID
   * @param locale 로케일
   * @return List<SrchTargetVO>
   * @throws BusinessException
   */
  public static List<SrchTargetVO> getSrchTargetList(String searchTgtCode, String locale) throws BusinessException{
    // Passes "Y" as the use flag, so this overload's cache key always ends in Y.
    return getSrchTargetList(searchTgtCode, locale, "Y");
  }
  
  @SuppressWarnings("unchecked")
  public static List<SrchTargetVO> getSrchTargetList(String searchTgtCode, String locale, String useYn)
      throws BusinessException {

    // Keys are plain concatenations: code "DOC", locale "ko" and flag "Y" give "DOCkoY".
    // String.concat throws NullPointerException when locale or useYn is null.
    String key = searchTgtCode.concat(locale).concat(useYn);

    if (searchTargetMap.get(key) == null) {
      FormData formData = new FormData();
      formData.setObject("searchTgtCode", searchTgtCode);
      formData.setObject("useYn", useYn);
      formData.setLocale(locale);

      List<SrchTargetVO> srchTargetList = getSrchTargetList(formData);

      // For rows flagged auto, the column name is overwritten with the target id before caching;
      // getSrchTargetSQL and getSrchTargetName can turn that id back into a column.
      for (SrchTargetVO targetVO : srchTargetList) {
        if (targetVO.getAutoYn().equals("Y")) {
          targetVO.setSearchDbColumnNm(targetVO.getSearchTgtId());
        }
      }

      // The same list instance is stored and returned, so later callers receive this object and
      // any change to it shows in the cache.
      searchTargetMap.put(key, srchTargetList);

      return srchTargetList;
    } else {
      // Hit path: no DAO call; the raw map needs the unchecked cast.
      return (List<SrchTargetVO>)searchTargetMap.get(key);
    }
  }

  /**
   * 검색코드로 시작하는 캐시 정보 삭제
   * 
   * @param searchTgtCode 검색코드ID
   */
  public static void clearSrchTgtMap(String searchTgtCode) {
    // Matching keys are gathered while holding the map's lock, because iterating a synchronized
    // map's key set requires it. They are removed only afterward, since removing through the map
    // during iteration would break the iterator. A prefix match also takes keys of longer codes
    // that begin with the given code.
    List<String> clearList = new ArrayList<String>();
    String key = "";
    synchronized (searchTargetMap) {
      for (Iterator itr = searchTargetMap.keySet().iterator(); itr.hasNext();) {
        key = (String)itr.next();
        if (key.startsWith(searchTgtCode)) {
          clearList.add(key);
        }
      }
    }
    for (String searchTgt : clearList) {
      searchTargetMap.remove(searchTgt);
    }
  }

  /**
   * @param searchTgtId
   */
  public static void clearSrchTgtAutoMap(String searchTgtId) {
    // Same prefix sweep as above, over the id-to-column cache.
    List<String> clearList = new ArrayList<String>();
    String key = "";
    synchronized (searchTargetAutoMap) {
      for (Iterator itr = searchTargetAutoMap.keySet().iterator(); itr.hasNext();) {
        key = (String)itr.next();
        if (key.startsWith(searchTgtId)) {
          clearList.add(key);
        }
      }
    }
    for (String searchTgt : clearList) {
      searchTargetAutoMap.remove(searchTgt);
    }
  }

  /**
   * 검색 대상 추가/수정/삭제시 정보 삭제
   * 
   * @param chkSrchTgtIdList
   */
  public static void clearSrchTgtMap(SrchTargetVO[] chkSrchTgtIdList) {
    // Each element's code is a prefix for target-list keys, and its id a prefix for column-cache
    // keys. Every matched full key then goes to the single-string clear method, which removes it
    // and any key it prefixes.
    List<String> clearList = new ArrayList<String>();
    String key = "";
    synchronized (searchTargetMap) {
      for (Iterator<String> itr = searchTargetMap.keySet().iterator(); itr
          .hasNext();) {
        key = itr.next();
        for (int i = 0; i < chkSrchTgtIdList.length; i++) {
          if (key.startsWith(chkSrchTgtIdList[i].getSearchTgtCode())) {
            clearList.add(key);
          }
        }
      }
    }
    for (String searchTgt : clearList) {
      clearSrchTgtMap(searchTgt);
    }

    List<String> clearAutoList = new ArrayList<String>();
    String autoKey = "";
    synchronized (searchTargetAutoMap) {
      for (Iterator<String> itrAuto = searchTargetAutoMap.keySet()
          .iterator(); itrAuto.hasNext();) {
        autoKey = itrAuto.next();
        for (int i = 0; i < chkSrchTgtIdList.length; i++) {
          if (autoKey.startsWith(chkSrchTgtIdList[i].getSearchTgtId())) {
            clearAutoList.add(autoKey);
          }
        }
      }
    }
    for (String searchAutoTgt : clearAutoList) {
      clearSrchTgtAutoMap(searchAutoTgt);
    }
  }

  /**
   * Drops every cached list and every column mapping.
   */
  public static void clearSrchTgtMap() {
    searchTargetMap.clear();
    searchTargetAutoMap.clear();
  }

  /**
   * 검색조건 코드별 내용 보기
   * 
   * @param formData
   *     <ul>
   *     <li>searchTgtCode - 검색코드ID
   *         <li>locale - 로케일
   *         <li>useYn - 사용유무
   *      </ul>
   * @return List<SrchTargetVO>
   * @throws BusinessException
   */
  public static List<SrchTargetVO> getSrchTargetList(FormData formData)
      throws BusinessException {
    // Always queries the database; this overload neither caches nor rewrites auto columns.
    SrchTargetQueryDAO queryDAO = (SrchTargetQueryDAO)DAOFactory
        .getDAO(SrchTargetQueryDAO.class);
    SQLData sqlData = queryDAO.querySrchTargetList(formData);

    return sqlData.getVOList();
  }

  /**
   * 검색대상ID로 검색 대상 정보(컬럼명 포함)를 가져오기
   * 
   * @param searchTgtId 검색대상ID
   * @return SrchTargetVO
   * @throws BusinessException
   */
  public static SrchTargetVO getSrchTargetInfo(String searchTgtId)
      throws BusinessException {
    SrchTargetQueryDAO queryDAO = (SrchTargetQueryDAO)DAOFactory
        .getDAO(SrchTargetQueryDAO.class);
    FormData formData = new FormData();
    formData.setObject("searchTgtId", searchTgtId);
    // Looks up one target by id; callers treat a null VO as no such target.
    SQLData sqlData = queryDAO.selectColumnNm(formData);
    return (SrchTargetVO)sqlData.getVO();
  }

  /**
   * 개별 SQL에 대한 쿼리 작성
   * 
   * @param srchTarget 검색대상
   * @param srchKeyword 검색어
   * @return String SQL
   * @throws BusinessException
   */
  public static String getSrchTargetSQL(String xmlfileName, String srchTarget,
      String srchKeyword) throws BusinessException {
    SQLBuffer buf = new SQLBuffer();

    // Starts from the target itself, so an unknown or non-auto target is used as its own column
    // name.
    String dbColumnNm = srchTarget;
    if (searchTargetAutoMap.get(srchTarget) == null) {
      SrchTargetVO srchTargetVO = getSrchTargetInfo(srchTarget);
      if (srchTargetVO != null && srchTargetVO.getAutoYn().equals("Y")) {
        dbColumnNm = srchTargetVO.getSearchDbColumnNm();
        // Only auto targets are cached here; any other target repeats the DAO lookup on each call.
        searchTargetAutoMap.put(srchTarget, dbColumnNm);
      }
    } else {
      dbColumnNm = (String)searchTargetAutoMap.get(srchTarget);
    }
    // The keyword is never inlined; it enters only through the ?srchkeyword placeholder, wrapped
    // in UPPER and % wildcards.
    buf.append("AND " + dbColumnNm + " LIKE '%'|| UPPER(?srchkeyword) ||'%'");
    return buf.toString();
  }

  /**
   * SQL에 대한 쿼리 작성
   * 
   * @param srchTargetList 검색대상 목록
   * @param srchKeyword 검색어
   * @return String SQL
   * @throws BusinessException
   */
  public static String getSrchTargetSQL(String xmlfileName, String upPath,
      List<String> srchTargetList, String srchKeyword)
      throws BusinessException {
    SQLBuffer buf = new SQLBuffer();
    // The vendor value from xclick-config fills {VENDOR} placeholders and selects the
    // vendor-specific content condition.
    String vendor = ConfigServiceManager.getInstance()
        .getValue("xclick-config", "//db/xclick/vendor");
    String srchKey = "";
    // A null or empty target list produces no clause at all.
    if (srchTargetList != null && srchTargetList.size() > 0) {
      buf.append(" AND ( ");
      // The always-false seed lets each target join as an OR term: targets A and B give AND ( 1 !=
      // 1 OR A LIKE … OR B LIKE … ).
      buf.append("  1 != 1 ");
      for (int i = 0; i < srchTargetList.size(); i++) {
        srchKey = srchTargetList.get(i);
        // xml 대상 컬럼 파일 경로일 경우
        if (srchKey.indexOf("//") > -1) {
          srchKey = srchKey.replace("{VENDOR}", vendor.toLowerCase());
          // 본문 검색 대상은 DB 벤더별 설정을 사용
          if (srchKey.equals("//condition-searchContent")) {
            buf.append(ConfigServiceManager.getInstance().getValue(xmlfileName,
                upPath + srchKey + "-" + vendor.toLowerCase()));
          } else {
            buf.append(ConfigServiceManager.getInstance().getValue(xmlfileName,
                upPath + srchKey));
          }
        } else {
          String dbColumnNm = srchKey;
          if (searchTargetAutoMap.get(srchKey) == null) {
            SrchTargetVO srchTargetVO = getSrchTargetInfo(srchKey);
            if (srchTargetVO != null) {
              if (srchTargetVO.getAutoYn().equals("Y")) {
                dbColumnNm = srchTargetVO.getSearchDbColumnNm();
              }
              // Unlike the single-target builder, this caches every target found, storing its own
              // name as the column when it is not auto.
              searchTargetAutoMap.put(srchKey, dbColumnNm);
            }
          } else {
            dbColumnNm = (String)searchTargetAutoMap.get(srchKey);
          }
          buf.append(" OR " + dbColumnNm + "  LIKE '%'|| UPPER(?srchkeyword) ||'%'");
        }
      }
      buf.append(") ");
    }

    String sql = buf.toString();
    // Turns a whitespace-only result into the empty string.
    if (sql.trim().isEmpty()) {
      sql = "";
    }
    return sql;
  }

  /**
   * 검색조건의 조회컬럼명을 가져온다
   * 
   * @param srchTarget 검색대상
   */
  public static String getSrchTargetName(String srchTarget)
      throws BusinessException {
    // Same resolution as the single-target SQL builder, but returns the column name instead of a
    // clause.
    String dbColumnNm = srchTarget;
    if (searchTargetAutoMap.get(srchTarget) == null) {
      SrchTargetVO srchTargetVO = getSrchTargetInfo(srchTarget);
      if (srchTargetVO != null && srchTargetVO.getAutoYn().equals("Y")) {
        dbColumnNm = srchTargetVO.getSearchDbColumnNm();
        searchTargetAutoMap.put(srchTarget, dbColumnNm);
      }
    } else {
      dbColumnNm = (String)searchTargetAutoMap.get(srchTarget);
    }
    return dbColumnNm;
  }
}
