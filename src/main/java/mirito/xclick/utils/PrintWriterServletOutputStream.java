/*
 * Presents a PrintWriter as a ServletOutputStream, so bytes written to it reach the writer as
 * characters. Byte arrays are decoded whole with the configured encoding. Single bytes pass
 * through a decoder, built on first use, that holds back an incomplete multi-byte character until
 * its remaining bytes arrive. Flush, close and the print methods go straight to the wrapped
 * writer.
 */
package mirito.xclick.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import javax.servlet.ServletOutputStream;

/**
 * PrintWriterServletOutputStream
 * 
 */
public class PrintWriterServletOutputStream extends ServletOutputStream {

    PrintWriter mPrintWriter;

    private CharsetDecoder mDecoder;
    /**
     * Carries the bytes of an unfinished character from one write(int) call to the next. Each call
     * adds one byte, and compact keeps only what the decoder left unread.
     */
    private final ByteBuffer mPending = ByteBuffer.allocate(16);
    private final CharBuffer mDecoded = CharBuffer.allocate(16);

    /**
     * 생성자
     * @param pw
     * @param encoding
     */
    public PrintWriterServletOutputStream(PrintWriter pw, String encoding) {
        mPrintWriter = pw;
        characterEncoding = encoding;
    }
    
    /**
     * byte를 쓴다.
     * @param pBuf
     * @exception java.io.IOException
     */
    public void write(byte pBuf[]) throws IOException {
        write(pBuf, 0, pBuf.length);
    }

    /**
     * 정수를 쓴다
     * @param pVal
     * @exception java.io.IOException
     */
    public void write(int pVal) throws IOException {
        // The decoder is built once, with the encoding in effect at the first call. An unknown or
        // illegal encoding name falls back to the platform default charset. Malformed or
        // unmappable bytes become replacement characters rather than exceptions.
        if(mDecoder == null) {
            Charset charset = Charset.defaultCharset();
            if(characterEncoding != null && !"".equals(characterEncoding)) {
                try {
                    charset = Charset.forName(characterEncoding);
                } catch (IllegalArgumentException iae) {
                }
            }
            mDecoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        }
        mPending.put((byte) pVal);
        mPending.flip();
        // endOfInput is false, so the first byte of a two-byte UTF-8 character stays in mPending
        // and produces no output until the next byte completes it.
        mDecoder.decode(mPending, mDecoded, false);
        mPending.compact();
        mDecoded.flip();
        mPrintWriter.write(mDecoded.toString());
        mDecoded.clear();
    }    

    /**
     * byte를 쓴다.
     * @param pBuf
     * @param pOffset
     * @param pLength
     * @exception java.io.IOException
     */
    public void write(byte[] pBuf, int pOffset, int pLength) throws IOException {
        String strValue = null;
        
        // Each call is decoded on its own, separate from any bytes held in mPending. An
        // unsupported encoding falls back to the platform default charset.
        if(characterEncoding != null && !"".equals(characterEncoding)) {
            try {
                strValue = new String(pBuf, pOffset, pLength, characterEncoding);
            } catch (UnsupportedEncodingException uee) {
            }
        }

        if(strValue == null) {
            strValue = new String(pBuf, pOffset, pLength);
        }
        mPrintWriter.write(strValue);
    }

    /**
     * 프린터를 비운다
     * 
     * @exception java.io.IOException
     */
    public void flush() throws IOException {
        mPrintWriter.flush();
    }

    /**
     * 프린터를닫는다
     *
     * @exception java.io.IOException
     */
    public void close() throws IOException {
        mPrintWriter.close();
    }

    /**
     * 문자를 쓴다.
     * @param pVal
     * @exception java.io.IOException
     */
    public void print(String pVal) throws IOException {
        mPrintWriter.print(pVal);
    }

    /**
     * 문자를 쓰고 줄을 바꾼다.
     * @param pVal
     * @exception java.io.IOException
     */
    public void println(String pVal) throws IOException {
        mPrintWriter.println(pVal);
    }

    /**
     * 줄바꿈을 쓴다.
     * @exception java.io.IOException
     */
    public void println() throws IOException {
        mPrintWriter.println();
    }

    /**
     * Null or empty means the platform default charset in both write paths.
     */
    private String characterEncoding;
}
