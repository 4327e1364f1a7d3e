package mirito.xclick.gw.mail.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

/** The text helpers of a received mail: header decoding of the POP3 parser and the HTML cleaner. */
public class MailUtilsTest {

	static String b64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	@Test
	public void decodeKeepsTextBetweenEncodedWords() throws Exception {
		String subject = "=?UTF-8?B?" + b64("안녕".getBytes("UTF-8")) + "?= - =?UTF-8?B?" + b64("하세요".getBytes("UTF-8")) + "?=";
		assertEquals("안녕 - 하세요", MailUtils.decode(subject, "UTF-8"));
	}

	@Test
	public void decodeJoinsTheBytesOfBase64Words() throws Exception {
		// words that each carry their own padding, cut inside a character
		byte[] u = "안녕하세요".getBytes("UTF-8");
		String padded = "=?UTF-8?B?" + b64(Arrays.copyOfRange(u, 0, 4)) + "?=\r\n =?UTF-8?B?" + b64(Arrays.copyOfRange(u, 4, u.length)) + "?=";
		assertEquals("안녕하세요", MailUtils.decode(padded, "UTF-8"));

		// one base64 text cut into words anywhere
		String data = b64(u);
		String cut = "=?UTF-8?B?" + data.substring(0, 6) + "?=\r\n =?UTF-8?B?" + data.substring(6) + "?=";
		assertEquals("안녕하세요", MailUtils.decode(cut, "UTF-8"));
	}

	@Test
	public void cleanRemovesCommentsWithHyphens() {
		assertEquals("<p>ab</p>", HTMLCleaner.clean("<p>a<!-- 2015-01-28 -->b</p>"));
	}

	@Test
	public void cleanSpanLinkRemovesOnlyTheLinkSpan() {
		assertEquals("<p>a</p> keep <span>b</span>",
				HTMLCleaner.cleanSpanLink("<p>a</p><span onclick=\"viewAppByMail('x');\">open</span> keep <span>b</span>"));
	}
}
