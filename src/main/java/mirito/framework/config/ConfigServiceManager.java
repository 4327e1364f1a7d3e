/*
 * Holds one shared manager that creates a ConfigService implementation by class name on first use
 * and passes every value lookup, node edit, reload and close through to it. init or sqlInit must
 * be called before anything else, because they store the class name that the first
 * getConfigService call loads. Once the service exists, later changes to configInvoker do not
 * replace it. Both the main and the SQL configuration paths are loaded into that single service
 * instance. reload closes the service and then initialises it again from the stored paths.
 */
package mirito.framework.config;

import mirito.framework.util.FrameworkUtils;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.dom4j.Element;

/**
 * 목적 : 환결 설정을 담당하는 클래스
 */
public class ConfigServiceManager {
  /**
   * Marked volatile so that the double-checked locking in getInstance never hands out a partly
   * constructed manager.
   */
  private static volatile ConfigServiceManager instance = null;
  /**
   * Read only while configService is still null, so only the class name stored before the first
   * service access takes effect.
   */
  private String configInvoker = "";
  private String configPath = "";
  private String sqlConfigPath = "";
  /**
   * Created lazily on first use and then reused by all delegating methods, including both init and
   * sqlInit.
   */
  private ConfigService configService = null;

  private ConfigServiceManager() {
  }

  public static ConfigServiceManager getInstance() {
    if (instance == null) {
      synchronized (ConfigServiceManager.class) {
        // This second check inside the lock stops two threads that both saw null from each
        // creating their own manager.
        if (instance == null) {
          instance = new ConfigServiceManager();
        }
      }
    }

    return instance;
  }

  public ConfigService getConfigService() {
    if (configService == null) {
      try {
        Class<?> clazz = FrameworkUtils.classForName(configInvoker);
        // If loading or instantiation fails, an IllegalStateException carrying the cause is thrown
        // and the field stays null. The next call tries again.
        configService = (ConfigService) clazz.newInstance();
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Cannot create config service: " + configInvoker, e);
      } catch (InstantiationException e) {
        throw new IllegalStateException("Cannot create config service: " + configInvoker, e);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException("Cannot create config service: " + configInvoker, e);
      }
    }

    return configService;
  }

  public String getValue(String fileName, String key) {
    return getConfigService().getValue(fileName, key);
  }

  public List<String> getList(String fileName, String key, String delimiter) {
    return getConfigService().getList(fileName, key, delimiter);
  }

  public List<String> getList(String fileName, String key) {
    return getConfigService().getList(fileName, key);
  }

  public List<Element> getNodeList(String fileName, String key) {
    return getConfigService().getNodeList(fileName, key);
  }

  public void removeNode(String fileName, String key, boolean isWriteFile) throws IOException {
    getConfigService().removeNode(fileName, key, isWriteFile);
  }

  public void updateNode(String fileName, String key, Element newElement, boolean isWriteFile) throws IOException {
    getConfigService().updateNode(fileName, key, newElement, isWriteFile);
  }

  public void addNode(String fileName, String key, Element newElement, boolean isWriteFile) throws IOException {
    getConfigService().addNode(fileName, key, newElement, isWriteFile);
  }

  public void init(String configPath, String configInvoker) {
    this.configPath = configPath;
    this.configInvoker = configInvoker;
    // The class name has to be stored before this call, because this may be the call that creates
    // the service.
    getConfigService().init(configPath);
  }

  public void sqlInit(String sqlConfigPath, String configInvoker) {
    this.sqlConfigPath = sqlConfigPath;
    this.configInvoker = configInvoker;
    // If init already ran, this reuses the existing service and the configInvoker passed here is
    // ignored.
    getConfigService().init(sqlConfigPath);
  }

  public void reload() {
    getConfigService().close();
    // The SQL configuration is loaded again only when a path was stored, and always before the
    // main configuration.
    if (!StringUtils.isEmpty(sqlConfigPath)) {
      getConfigService().init(sqlConfigPath);
    }
    getConfigService().init(configPath);
  }

  /**
   * Data Reload
   * 
   * @param xmlFileName 파일명
   * @param upDir 상위경로
   */
  public void reload(String xmlFileName, String upDir) {
    getConfigService().reload(xmlFileName, upDir);
  }

  /**
   * 파일 Data Reload
   * 
   * @param xmlFileName 파일명
   */
  public void reload(String xmlFileName) {
    // Passes an empty parent directory to the two-argument reload.
    getConfigService().reload(xmlFileName, "");
  }

  public void close() {
    getConfigService().close();
  }

  public String getConfigPath() {
    return configPath;
  }

  /**
   * This only records the path. The service picks it up on the next reload().
   */
  public void setConfigPath(String configPath) {
    this.configPath = configPath;
  }

  public String getSqlConfigPath() {
    return sqlConfigPath;
  }

  public void setSqlConfigPath(String sqlConfigPath) {
    this.sqlConfigPath = sqlConfigPath;
  }
}
