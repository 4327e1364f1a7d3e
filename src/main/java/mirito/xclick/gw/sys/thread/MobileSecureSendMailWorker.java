package mirito.xclick.gw.sys.thread;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.link.messenger.broker.Messenger;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.sys.vo.MobileSecureVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * 모바일보안 이벤트 시 보안담당자, 관리자에게 알림 메일 전송 쓰레드
 * 
 */
public class MobileSecureSendMailWorker extends Thread {
  private static final Logger log = Logger
      .getLogger(MobileSecureSendMailWorker.class);

  private MobileSecureVO secureVO;

  private SessionUser user;

  public MobileSecureSendMailWorker(MobileSecureVO secureVO, SessionUser user) {
    this.secureVO = secureVO;
    this.user = user;
  }

  @Override
  public void run() {
    XClickTransaction xt = null;
    try {
      long startTime = System.currentTimeMillis();
      log.info("★ MobileSecureSendMailWorker start!");
      xt = TransactionFactory.getTransaction();
      xt.begin();
      XClickContext.setTransaction(xt);
      sendMail(secureVO, user);
      xt.commit();
      log.info("★ MobileSecureSendMailWorker Elapsed Time : "
          + (System.currentTimeMillis() - startTime) + "ms");
    } catch (Exception e) {
      // 원인 예외가 없으면 예외 자체를 기록
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      log.error(cause.getLocalizedMessage(), cause);
      try {
        xt.rollback();
      } catch (Exception ex) {
      }
    }
  }
  private void sendMail(MobileSecureVO secureVO, SessionUser user)
      throws BusinessException {

    // 모바일보안을 신청한 사용자의 정보 Get
    ACLBroker aclBroker = ACLBrokerFactory.getBroker();
    UserVO vo = aclBroker.getUserInfo(secureVO.getUserId(),
        ConstantsManager.getDefaultLocale());

    String messengerUseYn = ConfigServiceManager.getInstance().getValue(
        "xclick-system", "//messenger[@useYn]");

    List<String> msgRcvList = new ArrayList<>();

    /**
     * 조직도 범위 내의 모바일보안 관리자와 시스템관리자(GWADMIN)를 메일 수신 대상으로 추출
     */
    String orgBoundary = ConfigServiceManager.getInstance().getValue(
        "xclick-system", "//mobile/security/org-boundary");
    List<OrgUserListVO> mobileAdminList = ACLAuthBrokerFactory.getBroker()
        .parseRole("MOBILESECUREADMIN", orgBoundary, user.getCompanyId());
    
    List<OrgUserListVO> gwAdminList = ACLAuthBrokerFactory.getBroker()
        .parseRole("GWADMIN", orgBoundary, user.getCompanyId());
    
    // 2개 대상 담당자 통합
    for (OrgUserListVO gwAdmin : gwAdminList) {
      boolean exists = false;
      for (OrgUserListVO mobileAdmin : mobileAdminList) {
        if (Objects.equals(mobileAdmin.getUserId(), gwAdmin.getUserId())) {
          exists = true;
          break;
        }
      }
      if (!exists) {
        mobileAdminList.add(gwAdmin);
      }
    }
    
    // 메일발신 처리
    for (OrgUserListVO userVO : mobileAdminList) {
      String locale = userVO.getLocale();
      String rcvId = userVO.getUserId();

      // 수신자의 회사 ID 조회
      SQLData userData = ACLBrokerFactory.getBroker().selectBasicInfo(rcvId);
      UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(rcvId,
          userData.getString("companyId"));

      // 메일 제목
      String mailTitle = MessageServiceManager.getInstance().getValue(
          "SYS-010000", locale, user.getUserName());
      // mail 보낼 내용 html 형식 (시스템메일 - uid, subject, content, locale)
      String mailContent = this.getHtml(locale, mailTitle, secureVO, user);

      if (mailContent != null && mailContent.length() > 0) {
        MailBrokerFactory.getBroker().sendSystemMail("", rcvId, mailTitle,
            mailContent, locale);
      } else {
        log.error("Mail body is empty; system mail not sent to " + rcvId);
      }
      // 메일 메신저 알림을 설정한 수신자만 메신저 대상에 추가
      if ("Y".equals(alarmVO.isMailMsgAlarm())) {
        msgRcvList.add(userVO.getLoginId());
      }
    }

    // 메신저 보안 신청한사람의 상세 메시지 처리
    if ("Y".equals(messengerUseYn)) {
      Messenger messengerService = MessengerFactory.getMessenger();
      String senderName = MessageServiceManager.getInstance().getValue(
          "SYS-010016", ConstantsManager.getDefaultLocale());
      String msgTitle = MessageServiceManager.getInstance().getValue(
          "SYS-010000", ConstantsManager.getDefaultLocale(), user.getUserName());
      String addMsg = user.getUserName() + " " + user.getPositionName()
          + " / " + user.getDeptName();
      addMsg += "\u000b";
      addMsg += secureVO.getDevice();
      addMsg += "\u000b";
      addMsg += secureVO.getDeviceName();
      addMsg += "\u000b";
      addMsg += secureVO.getDeviceId();
      addMsg += "\u000b";
      addMsg += DateUtils.getStrDate(secureVO.getReqDate(), "yyyy-MM-dd HH:mm");

      String msgContent = MessageServiceManager.getInstance().getValue(
          "SYS-010017", ConstantsManager.getDefaultLocale(), addMsg);

      messengerService.messengerEtcAlarmPush(msgRcvList, vo, senderName,
          msgTitle, msgContent, "MAIL");
    }
  }

  private String getHtml(String locale, String mailTitle,
      MobileSecureVO secureVO, SessionUser user) {
    // 메일 본문을 생성할 XClickController.do URL 설정
    Map instanceInfo = ConstantsManager.getInstanceInfo(System
        .getProperty("instanceId"));
    String webUrl = ConstantsManager.getProtocol()
        + "://"
        + instanceInfo.get("ip")
        + ":"
        + instanceInfo.get("port")
        + ConstantsManager.getContextPath()
        + "/XClickController.do?timestamp="
        + UUID.generateId("SS");
    // param 전송
    StringBuffer param = new StringBuffer();
    param.append("&nextpage=/sys/mobileSecureMailPop.jsp");
    param.append("&locale=").append(locale);
    param.append("&mailTitle=").append(mailTitle);
    param.append("&username=").append(user.getUserName());
    param.append("&positionname=").append(user.getPositionName());
    param.append("&deptname=").append(user.getDeptName());
    param.append("&device=").append(secureVO.getDevice());
    param.append("&deviceid=").append(secureVO.getDeviceId());
    param.append("&devicename=").append(secureVO.getDeviceName());
    param.append("&reqDate=").append(
        DateUtils.getStrDate(secureVO.getReqDate(), "yyyy-MM-dd HH:mm"));
    String endParam = URLSecure.encrypt(param.toString());

    String mailContent = "";
    try {
      boolean isCache = false;
      HttpRequestor req = new HttpRequestor(new URL(webUrl));
      req.addParameter("_xcsparam", endParam);
      InputStream is = req.sendPost(false, "");
      mailContent = StreamUtils.getString(is);
      req.clearParameters();
      req = null;
    } catch (MalformedURLException e) {
      log.error(e.getLocalizedMessage(), e);
      mailContent = "";
    } catch (UnsupportedEncodingException e) {
      log.error(e.getLocalizedMessage(), e);
      mailContent = "";
    } catch (IOException e) {
      log.error(e.getLocalizedMessage(), e);
      mailContent = "";
    }

    return mailContent;
  }
}
