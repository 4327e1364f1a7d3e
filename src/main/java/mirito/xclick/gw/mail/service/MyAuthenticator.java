/*
 * Holds one fixed user name and password and gives JavaMail a new PasswordAuthentication built
 * from them each time it asks for credentials.
 */
package mirito.xclick.gw.mail.service;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP 인증(AUTH)에 쓰는 계정 정보 Authenticator.
 */
public class MyAuthenticator extends Authenticator {

	private final String user;
	private final String pass;

	public MyAuthenticator(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, pass);
	}
}
