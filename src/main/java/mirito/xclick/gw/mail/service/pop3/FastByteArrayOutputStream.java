/*
 * A ByteArrayOutputStream that can expose its written bytes as an input stream without copying
 * them.
 */
package mirito.xclick.gw.mail.service.pop3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class FastByteArrayOutputStream extends ByteArrayOutputStream {

	//메모리 copy/allocation 없이 ByteArrayInputStream 생성
	ByteArrayInputStream toByteArrayInputStream() {
		// The returned stream shares buf and covers only the first count bytes.
		return new ByteArrayInputStream(buf, 0, count);
	}
}
