package mirito.framework.config;

import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 목적 : 시스템설정 관련 상수 Manager Class
 */
public class ConstantsManager {
  private ConstantsManager() {
  }

  /**
   * 임시 디렉토리 조회
   * 
   * @return 임시디렉토리 Path 정보 (문자열)
   */
  public static String getTempDir() {
    // A missing or empty repository-sub-yn attribute is treated as "Y", which makes temp-dir
    // relative to the repository path.
    String repositorySubYn = ConfigServiceManager.getInstance().getValue("xclick-config",
        "//repository/temp-dir[@repository-sub-yn]");
    if (StringUtils.isEmpty(repositorySubYn)) {
      repositorySubYn = "Y";
    }

    String tempPath = ConfigServiceManager.getInstance().getValue("xclick-config", "//repository/temp-dir");
    if ("Y".equals(repositorySubYn)) {
      // The two values are joined with no separator. For example, a repository path of
      // "/data/repo" and a temp-dir of "/temp" give "/data/repo/temp".
      tempPath = new StringBuilder(String.valueOf(getRepositoryDir())).append(tempPath).toString();
    }

    return tempPath;
  }

  /**
   * 임시 디렉토리 폴더 유형 조회
   * 
   * @return 임시디렉토리 폴더 유형 (문자열)
   */
  public static String getTempDirFolderType() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//repository/temp-dir[@folder-type]");
  }

  /**
   * repository 디렉토리 조회
   * 
   * @return repository 디렉토리 정보 (문자열)
   */
  public static String getRepositoryDir() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//repository[@path]");
  }

  /**
   * Class Package정보 조회
   * 
   * @return Class Package Path정보 (문자열)
   */
  public static List<String> getPkgList() {
    return ConfigServiceManager.getInstance().getList("xclick-class", "//package-list");
  }

  /**
   * Library정보(Jar) 조회
   * 
   * @return Library정보 (문자열)
   */
  public static List<String> getJarList() {
    return ConfigServiceManager.getInstance().getList("xclick-class", "//library-list/jar");
  }

  /**
   * 로그인 사용자 URL 조회
   * 
   * @return 로그인 사용자 URL (문자열)
   */
  public static String getLoginUrl() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//url/login");
  }

  /**
   * 시스템관리자의 로그인 URL 조회
   * 
   * @return 로그인 URL (문자열)
   */
  public static String getLoginMaintenanceUrl() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//url/login-maintenance");
  }

  /**
   * 로고아웃 URL 조회
   * 
   * @return 로고아웃 URL (문자열)
   */
  public static String getLogoutUrl() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//url/logout");
  }

  /**
   * 메인화면 URL 조회
   * 
   * @return 메인화면 URL (문자열)
   */
  public static String getMainUrl() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//url/main");
  }

  /**
   * 에러 URL 조회
   * 
   * @return 에러 URL (문자열)
   */
  public static String getErrorUrl() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//url/error");
  }

  /**
   * link Token 로그인 URL 조회
   * 
   * @return link Token 로그인 URL (문자열)
   */
  public static String getLinkTokenLoginUrl() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//url/linktoken-login");
  }

  /**
   * 다국어 지원여부 조회
   * 
   * @return 다국어 지원여부
   */
  public static boolean isMultiLocaleSupport() {
    // Boolean.parseBoolean gives true only for "true" (any case). A missing or other value reads
    // as false, as in the flag getters below.
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/multi-locale-support"));
  }

  /** 멀티 회사 사용여부 조회(true/false - 사용/미사용) */
  public static boolean isMultiCompanySupport() {
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/multi-company-support"));
  }

  /** 시스템 기본 언어 조회 */
  public static String getDefaultLocale() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/default-locale");
  }

  /** 시스템 기본 날짜 포맷 조회 */
  public static String getDefaultDateFormat() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/default-dateformat");
  }

  /**
   * Protocol 조회
   * 
   * @return Protocol (문자열)
   */
  public static String getProtocol() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//host/protocol");
  }

  /**
   * Domain 조회
   * 
   * @return Domain (문자열)
   */
  public static String getDomain() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//host/domain");
  }

  /**
   * Base URL 조회
   * 
   * @return Base URL (문자열)
   */
  public static String getBaseHref() {
    if ("80".equals(getPort()) || "443".equals(getPort())) {
      return new StringBuilder(String.valueOf(getProtocol())).append("://").append(getDomain()).toString();
    } else {
      return new StringBuilder(String.valueOf(getProtocol())).append("://").append(getDomain()).append(":").append(getPort()).toString();
    }
  }

  /**
   * Context 경로 조회
   *
   * @return Context경로
   */
  public static String getContextPath() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//host/context-path");
  }

  /**
   * Port정보 조회
   * 
   * @return Port (문자열)
   */
  public static String getPort() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//host/port");
  }

  /**
   * resource 디렉토리 조회
   * 
   * @return resource 디렉토리 정보 (문자열)
   */
  public static String getResourceDir() {
    return ConfigServiceManager.getInstance().getValue("xclick-config", "//resource[@path]");
  }

  /**
   * POST/GET URL 파라미터의 Decoding 여부정보 조회 (참인경우 해당되는 Parameter는 화면에서 Encoding되었으므로 2차 Decoding이 필요하다.)
   * 
   * @param GetPostMethod (GET / POST 속성)
   * @return URL 파라미터의 Decoding 여부정보
   */
  public static boolean isURLParamDecoding(String GetPostMethod) {
    // The attribute name is built from the argument. "GET" looks up @GETURLDecoding, so the case
    // of the argument must match the attribute name. A missing attribute reads as false.
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-config",
        new StringBuilder("//default-encoding[@").append(GetPostMethod).append("URLDecoding]").toString()));
  }

  /**
   * 응용시스템 Instance 리스트 조회 (현재 Instance를 제외한다.)
   * 
   * @param instanceId (조회를 제외할 현재 Instance Id)
   * @return Instance 리스트
   */
  public static List getOtherInstanceList(String instanceId) {
    List instList = new ArrayList(4);
    List<Element> instanceLists = ConfigServiceManager.getInstance().getNodeList("xclick-config", "//instance/*");
    for (int i = 0; i < instanceLists.size(); i++) {
      Element el = instanceLists.get(i);
      // Instance ids are compared ignoring case. Every child of instance must carry an instanceid
      // attribute, because a missing one leaves attributeValue null here.
      if(!el.attributeValue("instanceid").equalsIgnoreCase(instanceId)) {
        List<Attribute> attrList = el.attributes();
        // One map is built per remaining instance, keyed by attribute name, with every attribute
        // copied as a string.
        Map<String, String> instData = new HashMap<String, String>(attrList.size());
        for (Attribute attr : attrList) {
          instData.put(attr.getName(), attr.getValue());
        }
        instList.add(instData);
      }
    }

    return instList;
  }

  /**
   * 특정 Instance 정보 조회
   * 
   * @param instanceId (조회의 대상이 되는 Instance Id)
   * @return Instanc 정보
   */
  public static Map getInstanceInfo(String instanceId) {
    List<Element> instanceLists = ConfigServiceManager.getInstance().getNodeList("xclick-config", "//instance/*");
    // Only the first matching instance is used. When nothing matches, an empty map is returned
    // rather than null.
    Map<String, String> instData = new HashMap<String, String>(1);
    for (int i = 0; i < instanceLists.size(); i++) {
      Element el = instanceLists.get(i);
      if (el.attributeValue("instanceid").equalsIgnoreCase(instanceId)) {
        List<Attribute> attrList = el.attributes();
        for (Attribute attr : attrList) {
          instData.put(attr.getName(), attr.getValue());
        }
        
        return instData;
      }
    }

    return instData;
  }

  /**
   * Cache 사용여부 정보 조회
   * 
   * @return Cache사용 여부 정보
   */
  public static boolean isCache() {
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-config", "//cache[@useYn]"));
  }

  /**
   * 배포버전 정보 조회
   * 
   * @return 배포버전 정보
   */
  public static float getDeployVersion() {
    // The value must be present and numeric, or Float.parseFloat throws.
    return Float.parseFloat(ConfigServiceManager.getInstance().getValue("xclick-config", "//cache/deploy-version"));
  }

  /**
   * 모바일 Push 사용여부 정보 조회
   * 
   * @return 모바일 Push 사용여부 정보
   */
  public static boolean isMobilePush() {
    // This flag is read from xclick-system, unlike isPcPush, which reads xclick-config.
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile[@pushYn]"));
  }
  
  /**
   * PC Push 사용여부 정보 조회
   * 
   * @return PC Push 사용여부 정보
   */
  public static boolean isPcPush() {
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-config", "//pc-notification[@pushYn]"));
  }
  
  /**
   * 볼륨 사이즈 관리 여부 확인(true, false)
   * 
   * @return 볼륨 사이즈 관리 여부
   */
  public static boolean isVolumeSizeManagement() {
    return Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/volume-size-management"));
  }
  
  /**
   * 싱크 설정 여부 확인(true, false)
   * 
   * @return 싱크 설정 여부
   */
  public static boolean isSync()
  {
    return Boolean.parseBoolean(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//sync[@issync]"),"false"));
  }
  
  /**
   * Database Connection 정보 Monitoring 사용여부(true, false)
   * 
   * @return Database Connection 정보 Monitoring 사용여부
   */
  public static boolean isDBConnMonitor()
  {
    return Boolean.parseBoolean(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//db/connection-pool-monitor"),"false"));
  }
}
