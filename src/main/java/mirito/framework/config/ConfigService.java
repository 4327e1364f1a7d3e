package mirito.framework.config;

import java.io.IOException;
import java.util.List;

import org.dom4j.Element;

/**
 * 목적 : 사용자 설정보 조회 기능에 대한 인터페이스
 */
public interface ConfigService {

  /**
   * 속성 값 조회
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   * @return 속성값 (문자열)
   */
  public String getValue(String fileName, String key);

  /**
   * XML 설정 정보에서 속성값을 읽어오는 Method
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   * @param delimiter 분리자
   */
  public List<String> getList(String fileName, String key, String delimiter);

  /**
   * XML 설정 정보에서 속성값을 읽어오는 Method
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   */
  public List<String> getList(String fileName, String key);

  /**
   * XML 설정 정보에서 Node List를 읽어오는 Method
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   * @return List(Node)
   */
  public List<Element> getNodeList(String fileName, String key);

  /**
   * 환경설정 초기화 Method
   * 
   * @param configPath 설정 파일(XML 파일)이 존재하는 기준 경로
   */
  public void init(String configPath);

  /**
   * 공유 메오리 해제 Method
   */
  public void close();

  /**
   * Node 삭제 Method
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   * @param isWriteFile 파일 변경 여부
   */
  public void removeNode(String fileName, String key, boolean isWriteFile) throws IOException;

  /**
   * Node 업데이트 Method
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   * @param newElement 업데이트할 Node 정보
   * @param isWriteFile 파일 변경 여부
   */
  public void updateNode(String fileName, String key, Element newElement, boolean isWriteFile) throws IOException;

  /**
   * Node 추가 Method
   * 
   * @param fileName 파일명
   * @param key 검색 키워드
   * @param newElement 추가할 Node 정보
   * @param isWriteFile 파일 변경 여부
   */
  public void addNode(String fileName, String key, Element newElement, boolean isWriteFile) throws IOException;

  /**
   * Data Reload
   * 
   * @param xmlFileName 파일명
   * @param upDir 상위경로
   */
  public void reload(String xmlFileName, String upDir);
}
