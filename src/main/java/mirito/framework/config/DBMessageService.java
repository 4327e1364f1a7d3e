package mirito.framework.config;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.MsgVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 목적 : Database에 저장된 다국어 메시지 읽어오는 기능을 제공하는 Class
 */
public class DBMessageService implements MessageService {
  private static final Logger log = Logger.getLogger(DBMessageService.class);
  private Map<String, String> resMap = new HashMap<String, String>();

  /* (non-Javadoc)
   * @see mirito.framework.config.MessageService#init(java.lang.String)
   */
  @Override
  public void init(String configPath) {
    Map<String, String> msgMap = getMsgList();
    if (msgMap != null) {
      resMap = msgMap;
    }
  }

  /* (non-Javadoc)
   * @see mirito.framework.config.MessageService#close()
   */
  @Override
  public void close() {
  }

  /* (non-Javadoc)
   * @see mirito.framework.config.MessageService#reload()
   */
  @Override
  public void reload() {
    Map<String, String> msgMap = getMsgList();
    if (msgMap == null) {
      return;
    }
    synchronized (this) {
      resMap = new HashMap<String, String>(msgMap);
    }
  }

  /**
   * Database 에서 리소스 읽기
   * 
   * @return Map형식으로 변환되어진 데이터 집합
   */
  @SuppressWarnings("unchecked")
  private Map<String, String> getMsgList() {
    try {
      List<MsgVO> list= SysBrokerFactory.getBroker().getMessageList();
      Map<String, String> msgMap = new HashMap<String, String>();
      for (int i = 0; i < list.size(); i++) {
        MsgVO message = list.get(i);
        String key = new StringBuilder(String.valueOf(message.getMsgId())).append("-").append(message.getLocale()).toString();
        String msg = message.getMsg();
        msgMap.put(key, msg);
      }

      log.info(new StringBuilder("Resource loaded. Count:").append(list.size()).toString());
      return msgMap;
    } catch (BusinessException e) {
      e.printStackTrace();
    }

    return null;
  }

  /* (non-Javadoc)
   * @see mirito.framework.config.MessageService#getValue(java.lang.String, java.lang.String)
   */
  @Override
  public String getValue(String msgId, String locale) {
    return resMap.get(new StringBuilder(String.valueOf(msgId)).append("-").append(locale).toString());
  }

  /* (non-Javadoc)
   * @see mirito.framework.config.MessageService#getValue(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public String getValue(String msgId, String locale, String addMsg) {
    String msg = resMap.get(new StringBuilder(String.valueOf(msgId)).append("-").append(locale).toString());
    try {
      if (addMsg != null && !addMsg.trim().equals("")) {
        String[] contents = StringUtils.split(addMsg, "\u000b");
        if (contents != null) {
          for (int i = 0; i < contents.length; i++) {
            msg = StringUtils.replace(msg, new StringBuilder("$").append(i + 1).toString(), contents[i]);
          }

          return msg;
        }
      }
    } catch (Exception e) {
      log.error(e.toString());
    }

    return msg;
  }
}
