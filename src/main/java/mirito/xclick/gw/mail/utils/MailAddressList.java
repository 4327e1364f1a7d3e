package mirito.xclick.gw.mail.utils;

import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;

/**
 * 메일 수신자 클래스.
 *
 */
public final class MailAddressList {
 
	private ArrayList addrList = new ArrayList();
	
    /**
     * 수신자 수를 반환한다.
     *
     * @return 수신자 수
     */
	public int getCount() {
		return addrList.size();
	}

    /**
     * 수신자주소의 배열을 반환한다.
     *
     * @return 수신자 주소 배열
     */
	public MailAddress[] getEmailAddress() {
		MailAddress[] addr = new MailAddress[getCount()];
		for(int i=0; i < getCount(); i++) {
			addr[i] = (MailAddress) addrList.get(i);
		}
		return addr;
	}

    /**
     * 수신자주소의 배열을 세팅한다.
     *
     * @param MailAddress[] : 수신자 주소 배열
     */
	public void setMailAddress(MailAddress[] mailAddress) {
			
		if (mailAddress != null) {
			for(int i=0; i < mailAddress.length; i++) {
				addrList.add(mailAddress[i]);
			}
		} else {
			return;
		}
	}
	
    /**
     * 수신자주소를 세팅한다.
     *
     * @param MailAddress : 수신자 주소
     */	
	public void setMailAddress(MailAddress mailAddress) {
			
		if (mailAddress != null) {
			addrList.add(mailAddress);
		} else {
			return;
		}
	}	

    /**
     * 해당 인덱스번째의 수신자주소를 반환한다.
     *
     * @param i : 수신자 주소 인덱스
     * @return MailAddress : 수신자 주소
     */	
	public MailAddress getEmailAddress(int i) {
		if (i < getCount()) {
			return (MailAddress) addrList.get(i);
		} else {
			return null;
		}
	}
	
    /**
     * 수신자 정보를 담은 VO를 반환한다.
     *
     * @param MailVO       : 메일 정보를 담은 VO
     * @param RecipientType: 수신자 타입 정보
     * @return List : 수신자 정보를 담은 List
     */		
	public List<MailRcvInfoVO> getMailRcvVO (MailVO mailVO, Message.RecipientType recipientType) {
		
		List<MailRcvInfoVO> list = new ArrayList<MailRcvInfoVO>();
		
		for(int i=0; i < getCount(); i++) {
	        MailAddress addr = (MailAddress)addrList.get(i);

	        String rcvType = "";

	        if (recipientType == Message.RecipientType.TO) {
	            rcvType = "TO";
	        } else if (recipientType == Message.RecipientType.CC) {
	            rcvType = "CC";
	        } else if (recipientType == Message.RecipientType.BCC) {
	            rcvType = "BCC";
	        }
			MailRcvInfoVO rcvInfoVO = new MailRcvInfoVO();
			rcvInfoVO.setMailId(mailVO.getMailId());
			rcvInfoVO.setRcvType(rcvType);
			rcvInfoVO.setRcvIdType("EMAIL");
			rcvInfoVO.setRcvId(addr.getEmailAddress());
			rcvInfoVO.setRcvName(addr.getName());
			
			list.add(rcvInfoVO);
		}
		
		return list;
	}

    /**
     * 수신자정보를 문자열로 반환한다.
     *
     * @return String : 수신자의 정보 문자열
     */	
	public String toString() {
		StringBuffer address = new StringBuffer();
		address.append("count : ").append(getCount()).append("\t ");
		address.append("MailAddress : ");
		MailAddress[] mailAddr = getEmailAddress();
		
		if (mailAddr != null) {
			for (int i=0; i < mailAddr.length; i++) {
				if (i > 0) { address.append(","); }
				address.append(mailAddr[i].toString());
			}
		}
		return address.toString();
	}
	
}
