package mirito.xclick.gw.mail.broker;

import mirito.framework.BrokerFactory;

public class MailBrokerFactory {

    /**
     * 화면 업무와 분리된 업무로직을 관장하는 Mail Broker를 생성반환한다.
     * 
     * @return MailBroker
     */
	public static MailBroker getBroker() {
		MailBroker mailBroker = null;
        // The cast means BrokerFactory must hand back a MailBrokerLocal for this class key;
        // anything else fails with ClassCastException.
        mailBroker = (MailBrokerLocal)BrokerFactory.getBroker(MailBrokerLocal.class);
        return mailBroker;
    }

}
