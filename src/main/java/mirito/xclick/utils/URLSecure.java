package mirito.xclick.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * URL Query String Encrypt / Decrypt
 */
public class URLSecure {
	public static String encrypt(String plaintext) {
		return encrypt(plaintext, "xclick6");
	}

	public static String encrypt(String plaintext, String encKey) {
		String ciphertext;
		String encrypt;

		// plaintext : 평문 , encKey : password
		if(StringUtils.isEmpty(plaintext)){
			return "";
		}

		long[] plainLongs = strToLongs(utf8Encode(plaintext));
		long[] data = null;
		if(plainLongs.length <= 1) {
			data = new long[2];
			data[0] = plainLongs[0];
			data[1] = 0l;
		} else {
			data = plainLongs;
		}

		String utf8EncTxt = utf8Encode(encKey);
		long[] keyLongs = strToLongs(utf8EncTxt.substring(0, Math.min(utf8EncTxt.length(), 16)));  // ($key 를 맞추기 위해 16자리로 자리수를 맞춘다.)

		int len = data.length;
		long next = data[0];
		long last = data[len - 1];
		long d = 0x7B;
		long sum = 0;
		int q = 3;
		while (q-- > 0) {  					// 3번 반복
			sum += d;   					// 0x7B
			long maskIndex = (sum >>> 2) & 3;
			for (int p = 0; p < len; p++) {
				next = data[(p+1)%len];
				// 키 인덱스가 키 길이 안에 있을 때만 키를 섞는다.
				long e = last;
				if((p&3^maskIndex) < keyLongs.length) e = keyLongs[(int)(p&3^maskIndex)] ^ last;
				long mx = (int)((last ^ next) + (next ^ last) ^ ((int)sum ^ next) + e);
				last = data[p] += mx;
			}
		}

		ciphertext = longsToStr(data);  // 결과를 문자열로 변환.
		encrypt = base64Encode(ciphertext, false);
	    encrypt = StringUtils.replace(encrypt, System.getProperty("line.separator"), "");  // CR or '\n' 제거

	    encrypt = StringUtils.replace(encrypt, "=", "!");
		encrypt = StringUtils.replace(encrypt, " ", "+");

	    return encrypt;
	}

	public static String decrypt(String ciphertext) {
		return decrypt(ciphertext, "xclick6");
	}

	public static String decrypt(String ciphertext, String encKey) {
		return decrypt(ciphertext, encKey, false);
	}

	public static String decrypt(String ciphertext, String encKey, boolean isExceptDecode) {
		String plaintext;		// ciphertext : 암호문 , encKey : password
		if(StringUtils.isEmpty(ciphertext)){
			return "";
		}

		ciphertext = StringUtils.replace(ciphertext, " ", "+");
		ciphertext = StringUtils.replace(ciphertext, "!", "=");

		long[] data = strToLongs(base64Decode(ciphertext, false)); // 암호문을 4글자 씩 쪼깬다.

		String utf8EncTxt = utf8Encode(encKey);
		long[] keyLongs = strToLongs(utf8EncTxt.substring(0, Math.min(utf8EncTxt.length(), 16)));  // ($key 를 맞추기 위해 16자리로 자리수를 맞춘다.)

		int len = data.length;
		long last = data[len - 1];
		long next = data[0];
		long d = 0x7B;
		long sum = 3 * d;

		while( sum != 0 ){
			long maskIndex = (sum >>> 2) & 3;
			for(int p = len-1; p >=0; p--){
				last = data[(p > 0 ? p - 1 : len - 1)];
				// 키 인덱스가 키 길이 안에 있을 때만 키를 섞는다.
				long e = last;
				if((p&3^maskIndex) < keyLongs.length) e = keyLongs[(int)(p&3^maskIndex)] ^ last;
				long mx = (last ^ next) + (next ^ last) ^ (sum ^ next) + e;
				next = data[p] -= mx;
			}
			sum -= d;
		}

		plaintext = longsToStr(data);  // 글자로 조립
		String dectxt = plaintext;
		dectxt = StringUtils.replace(utf8Decode(dectxt), "\0", "");
		if(isExceptDecode){
			return dectxt;
		} else {
			try {
				 return URLDecoder.decode(dectxt,"UTF-8");
			} catch (UnsupportedEncodingException unsupportedEx) {
				//continue
			} catch (IllegalArgumentException illegalEx){
				//continue
			}
		}


		return dectxt;
	}

	/**
	 * Decrypt the Encryption Text to Map format.
	 *
	 * @param ciphertext
	 * @return Map<Object>
	 */
	public static Map decryptToMap(String ciphertext) {
		String dectxt = decrypt(ciphertext, "xclick6");
		URLParamParser urlParam = new URLParamParser();
		urlParam.parser(dectxt);
		return urlParam.getParams();
	}

	private static long[] strToLongs(String text) {
		int strLen = text.length();
		long[] longs = new long[(int)Math.ceil(strLen/(float)4)];

		for(int i=0; i<longs.length; i++) {
			int c1 = 0, c2 = 0, c3 = 0, c4 = 0;
			if(strLen > i*4     ) {  // codePointAt ==> charCodeAt(for java)
				c1 = text.codePointAt(i*4) ;
			}

			if(strLen > i*4 + 1 ) {
				c2 = text.codePointAt(i*4 + 1) << 8;
			}
			if(strLen > i*4 + 2 ) {
				c3 = text.codePointAt(i*4 + 2) << 16;
			}
			if(strLen > i*4 + 3 ) {
				c4 = text.codePointAt(i*4 + 3) << 24;
			}
			longs[i] = c1 + c2 + c3 + c4;
		}
		return longs;
	}

	private static String longsToStr(long[] longs){
		StringBuffer buf = new StringBuffer();

		for(int i=0; i<longs.length; i++){
			long[] arrCodes = {longs[i] & 0xFF, (longs[i] >>> 8) & 0xFF, (longs[i] >>> 16) & 0xFF, (longs[i] >>> 24) & 0xFF};
			for(int j=0; j<arrCodes.length; j++){
				char ch =(char)arrCodes[j];
				buf.append(ch);
			}
		}

		return buf.toString();
	}

	private static String base64Encode(String text, boolean utf8encode) {
		/**
		 * Encodes a string using Base64 encoding. (use Base64 class)
		 *
		 * @arg {String} str The string to be encoded as base64
		 * @arg {Boolean} [utf8encode=false] Flag to indicate whether str is Unicode string to be encoded
		 *   to UTF8 before conversion to base64; otherwise string is assumed to be 8-bit characters
		 * @returns {String} Base64-encoded string
		 */
		try{
			String coded = utf8encode ? utf8Encode(text) : text;
			return Base64Utils.encode(coded.getBytes("8859_1"));
		} catch(Exception e){
			return text;
		}
	}

	private static String base64Decode(String text, boolean utf8decode) {
		/**
		 * Decodes a string using Base64 encoding.
		 *
		 * @arg {String} str The string to be encoded as base64
		 * @arg {Boolean} [utf8decode=false] Flag to indicate whether str is Unicode string to be decoded
		 *   from UTF8 after conversion from base64
		 * @returns {String} decoded string
		 */
		try {
		    String coded = utf8decode ? utf8Decode(text) : text;
		    String plain = new String(Base64Utils.decode(coded), "8859_1");
		    return utf8decode ? utf8Decode(plain) : plain;
		} catch(Exception e) {
		    return text;
		}
	}

	private static String utf8Encode(String strUni) {
		/**
		 * Encode multi-byte Unicode string into utf-8 multiple single-byte characters
		 *
		 * @param {String} strUni Unicode string to be encoded as UTF-8
		 * @returns {String} encoded string
		 */

		try {
			return StringUtils.encode(strUni,"utf-8","8859_1");
		} catch (UnsupportedEncodingException e) {
			return strUni;
		}
	}

	private static String utf8Decode(String strUni){
		/**
		 * Decode utf-8 encoded string back into multi-byte Unicode characters
		 *
		 * @param {String} strUtf UTF-8 string to be decoded back to Unicode
		 * @returns {String} decoded string
		 */

		try {
			return StringUtils.encode(strUni,"8859_1","utf-8");
		} catch (UnsupportedEncodingException e) {
			return strUni;
		}
	}

	public static void main(String[] args) {

		String txt = "facade=CodeFacade" + "&" + "_한글테스트" + "&" + "tokenid=/+++%#$&^&^";

		System.out.println("org:" + txt);
		String enc = URLSecure.encrypt(txt, "xclick6");
		System.out.println("enc:" + enc);

		String dec = URLSecure.decrypt(enc, "xclick6");
		System.out.println("dec:" + dec);
	}

}
