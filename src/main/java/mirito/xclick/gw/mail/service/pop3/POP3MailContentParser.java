/*
 * Turns a mail part into an HTML body string. Along the way it writes attachments and inline
 * images to temporary files and records them on a MailParserVO. The public dumpPart checks the
 * part size against a configured limit, then walks the MIME tree recursively through the private
 * dumpPart, which hands each leaf to handlePart. Text leaves are decoded by getContentStream,
 * falling back to getRawContentStream, and file leaves are written by saveFile or saveTnef, which
 * register metadata through setMailFileVO or setTnefMailFileVO. If that walk throws, the raw
 * message text is parsed by hand through dumpPartByManual, handlePartByManual, getContent and
 * saveFileByManual, using plain string searches for headers, blank lines and boundaries. The
 * rfc32, text and vcard flags and the unnamed-file counter on parserVO carry state between calls,
 * so results depend on the order in which parts are visited.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gw.mail.service.pop3.filter.ContentFilterManager;
import mirito.xclick.gw.mail.utils.MailCharset;
import mirito.xclick.gw.mail.utils.MailUtils;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailParserVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUDecoder;
import mirito.xclick.utils.UUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.SharedInputStream;

import net.freeutils.tnef.RawInputStream;
import net.freeutils.tnef.TNEF;
import net.freeutils.tnef.TNEFInputStream;
import net.freeutils.tnef.mime.TNEFMime;

import org.apache.log4j.Logger;

/**
 * Every member is static and the only field is the logger, so all per-message state lives in the
 * MailParserVO passed into each call.
 */
public class POP3MailContentParser {
    /** Logger */
    private static final Logger log = Logger.getLogger(POP3MailContentParser.class);

    /**
     * Part를 첨부파일과 텍스트 내용을 구분해서 MsgContent에 저장한다
     * 
     * @param part Part MimeMessage
     * @param parserVO Mail Parser에서 임시로 사용될 데이터 보관용 VO
     * @return String MsgContent 메일 본문 -> HTML string
     * @throws MessagingException
     * @throws IOException
     * @throws Exception
     */
    public static String dumpPart(Part part, MailParserVO parserVO) throws javax.mail.MessagingException, IOException,
            Exception {

        // Stays empty if the library walk throws before assigning it, so the manual fallback below
        // also starts from an empty body.
        String msgContent = "";

        /*
         * 메일 디코딩시 용량을 체크해서 메모리 에러가 날 것 같으면 해당 property 값(디폴트 50MB) 이상면 디코딩 안하고 msgContent 에 팝3로그인으로 처리
         * 안내메시지를 입력해서 콘텐츠 메일 생성처리한다.
         */
        String parseLimitSize = ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3/eml.parser.limt.size");

        // The setting is read as megabytes; when NumberUtils.isNaN rejects it, 50 is used, which
        // the comparison below turns into 50 * 1024 * 1024 = 52,428,800 bytes.
        if (NumberUtils.isNaN(parseLimitSize)) {
            parseLimitSize = "50";
        }

        try {
            // javax.mail reports -1 from getSize when the size is unknown, and -1 passes this
            // check, so such parts are always parsed.
            if (part.getSize() <= (Integer.parseInt(parseLimitSize) * 1024 * 1024)) {
                // The recursive walk starts from an empty accumulator and its return value becomes
                // the whole body.
                msgContent = dumpPart(part, msgContent, parserVO);
            } else {
                // 팝3로그인으로 처리
                msgContent = "<br><p style='FONT-SIZE:10pt;'>"
                		+ MessageServiceManager.getInstance().getValue("MAIL-000182", parserVO.getLocale())
                		+ "</p>";
            }
        } catch (Exception e) {
            // Any failure of the library walk, including header problems, is logged with the mail
            // title and sent to the manual parser instead of propagating.
            log.error(" dumpPart error : " + parserVO.getTitle() + ", error:" + e.toString(), e);
            // Header에서 오류 발생시 Header만 BackupMessage로 받아와 수동 파싱 후 DUMP 한다.
            if (part.getSize() <= (Integer.parseInt(parseLimitSize) * 1024 * 1024)) {
                // Casts the part to MimeMessage to fetch its raw text from
                // POP3MailParser.getOriginalContent. Files that the failed walk already registered
                // on parserVO remain registered while the manual walk runs.
                msgContent = dumpPartByManual(POP3MailParser.getOriginalContent((MimeMessage) part), msgContent, parserVO);
            } else {
                //팝3로그인으로 처리
            	msgContent = "<br><p style='FONT-SIZE:10pt;'>"
            			+ MessageServiceManager.getInstance().getValue("MAIL-000182", parserVO.getLocale())
            			+ "</p>";
            }
        }

        // utf-8 변환 처리
        String metaHtml = "<head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"></head>";

        // The prefix is skipped only when the body contains both "<meta" and the lowercase
        // "charset=utf-8" somewhere. For example, a body holding only a meta tag with another
        // charset still gets the prefix. Output from dumpPartByManual already carries the prefix,
        // so it passes through unchanged.
        if (!(msgContent.indexOf("<meta") == -1 || msgContent.indexOf("charset=utf-8") == -1)) {
            // Returned as is, because the check above found both markers already in the body.
            return msgContent;
        }

        // Prepends a head block that declares UTF-8, so the body is read with that charset.
        return metaHtml + msgContent;
    }

    /**
     * Recursive dispatcher on the part's type: text/plain, multipart, message/rfc822, or anything
     * else. MsgContent holds the HTML gathered so far, and the return value replaces it. Results
     * from handlePart replace it only when they are non-blank, so an empty decode never wipes
     * earlier content.
     */
    private static String dumpPart(Part part, String MsgContent, MailParserVO parserVO) throws MessagingException, IOException,
            Exception {
        String sTmp = "";

        try {
            String ct = part.getContentType();
            log.debug("ct = " + ct);

            // Plain text gets its own, smaller size limit, separate from the whole-message limit
            // checked in the public method.
            if (part.isMimeType("text/plain")) {
                log.debug("MimeType = text/plain");

                // Also read as megabytes; the default of 5 gives 5 * 1024 * 1024 = 5,242,880
                // bytes.
                String parseLimitContentSize = ConfigServiceManager.getInstance().getValue("xclick-system",
                        "//pop3/eml.parser.content.limt.size");
                if (NumberUtils.isNaN(parseLimitContentSize)) {
                    parseLimitContentSize = "5";
                }
                // An oversized text part is replaced by the same localized notice paragraph used
                // for an oversized message.
                if (part.getSize() <= (Integer.parseInt(parseLimitContentSize) * 1024 * 1024)) {
                    sTmp = handlePart(part, MsgContent, parserVO);
                } else {
                	sTmp = "<br><p style='FONT-SIZE:10pt;'>"
                			+ MessageServiceManager.getInstance().getValue("MAIL-000182", parserVO.getLocale())
                			+ "</p>";
                }

                // handlingPart 가 정상적으로 끝나야 MsgContent를 변경
                if (!(sTmp == null || sTmp.trim().equals(""))) {
                    // Executes only when the result is non-blank, leaving the earlier content in
                    // place otherwise.
                    MsgContent = sTmp;
                }
            } else if (part.isMimeType("isMultiPart/*") || ct.toLowerCase().toLowerCase().indexOf("multipart") >= 0) {
                log.debug("MimeType = isMultiPart/*");

                // getContent may return something other than a Multipart when the body cannot be
                // parsed as one; such a part falls through and is handled as a single leaf.
                if (part.getContent() instanceof Multipart) {
                    Multipart mp = (Multipart) part.getContent();

                    int count = mp.getCount();

                    for (int i = 0; i < count; i++) {
                        // Children are visited in order with the running content threaded through
                        // each call, so a later text part may replace or extend what an earlier
                        // one produced, depending on the flags handlePart reads and sets.
                        MsgContent = dumpPart(mp.getBodyPart(i), MsgContent, parserVO);
                    }

                    // Returns right after the children, so the single-leaf handling below runs
                    // only when getContent produced something other than a Multipart.
                    return MsgContent;
                }

                // Multipart 로 파싱되지 않으면 단일 Part로 처리
                handlePart(part, MsgContent, parserVO);
            } else if (part.isMimeType("message/rfc822")) {
                log.debug("MimeType = message/rfc822");

                // A disposition that cannot be read stays null, which sends the part to the
                // nested-message branch below instead of being saved as a file.
                String disposition = null;

                try {
                    // getDisposition may throw a MessagingException for a malformed header; the
                    // exception is swallowed here.
                    disposition = part.getDisposition();
                } catch (MessagingException mex) {
                } // cannot handle

                // An attached or inline message is stored as a file rather than rendered into the
                // body.
                if ("attachment".equalsIgnoreCase(disposition) || "inline".equalsIgnoreCase(disposition)) {

                    String partFileName = MailUtils.getFileName(part, parserVO.getMessageCharset());
                    // MailUtils.getFileName signals a missing name with "unknown". The part is
                    // then named from the counter on parserVO: counter 0 gives no_filename(0).eml,
                    // and the next unnamed message gets no_filename(1).eml.
                    if ("unknown".equals(partFileName)) {
                        part.setFileName("no_filename(" + parserVO.getNoFileNameCnt() + ").eml");
                        // The counter advances only when a generated name is used.
                        parserVO.setNoFileNameCnt(parserVO.getNoFileNameCnt() + 1);
                    }

                    // Saves the named message part as a file through handlePart.
                    sTmp = handlePart(part, MsgContent, parserVO);

                    // handlingPart 가 정상적으로 끝나야 MsgContent를 변경
                    if (!(sTmp == null || sTmp.trim().equals(""))) {
                        // Executes only when the result is non-blank, leaving the earlier content
                        // in place otherwise.
                        MsgContent = sTmp;
                    }

                } else {
                    // Sets rfc32 for an embedded message rendered into the body; in handlePart
                    // this makes text/plain parts decode instead of being skipped.
                    parserVO.setRfc32(true);

                    // The nested walk starts from the current content, and its result is
                    // concatenated after MsgContent.
                    String tmp = dumpPart((Part) part.getContent(), MsgContent, parserVO);
                    // The vcard flag suppresses the append. It is set by the unknown-type branch
                    // below from a text/x-vcard Content-Type, and by handlePartByManual after a
                    // manual file save.
                    if (parserVO.isVcard() == false) {
                        MsgContent = MsgContent + tmp;
                    }

                    // Cleared here, so the flag affects only the nested message that was just
                    // processed.
                    parserVO.setVcard(false);
                }
            } else {
                // Every other type is treated as a leaf.
                log.debug("MimeType is unknown");

                try {
                    // Records whether this leaf is a vCard before handlePart runs, so an enclosing
                    // message/rfc822 branch can skip appending it.
                    parserVO.setVcard((ct.indexOf("text/x-vcard") != -1));
                    sTmp = handlePart(part, MsgContent, parserVO);

                    // handlingPart 가 정상적으로 끝나야 MsgContent를 변경
                    if (!(sTmp == null || sTmp.trim().equals(""))) {
                        // Executes only when the result is non-blank, leaving the earlier content
                        // in place otherwise.
                        MsgContent = sTmp;
                    }
                } catch (Exception ex) {
                    // Rethrown unchanged so the outer handlers log it.
                    throw ex;
                }
            }
        } catch (IOException ioe) {
            // Logged and rethrown, so the public dumpPart catches it and switches to manual
            // parsing.
            log.error("failed to dumpPart() : " + ioe.toString());
            throw ioe;
        } catch (Exception e) {
            // Logged and rethrown, so the public dumpPart catches it and switches to manual
            // parsing.
            log.error("failed to dumpPart() : " + e.toString());
            throw e;
        }

        return MsgContent;
    }

    /**
     * handlePart
     * 
     * @param part
     * @param partContent Part에 해당되는 메일본문
     * @param parserVO Mail Parser에서 임시로 사용될 데이터 보관용 VO
     * @return String partContent
     * @throws Exception
     * @throws MessagingException
     * @throws IOException
     */
    private static String handlePart(Part part, String partContent, MailParserVO parserVO) throws Exception,
            MessagingException, IOException {

        // Decides for one leaf whether it is body text or a file, and returns the new running
        // content. Failures reading the disposition or the filename are treated as absent values.
        String disposition = null;
        try {
            disposition = part.getDisposition();
        } catch (MessagingException mex) {
        } // cannot handle

        String fileName = null;

        try {
            // getFileName may throw a MessagingException; the exception is swallowed and fileName
            // stays null.
            fileName = part.getFileName();
        } catch (MessagingException mex) {
        }

        // The transfer encoding is only logged here; decoding happens in getContentStream.
        String[] encodingBit = part.getHeader("Content-Transfer-Encoding");
        
        String[] contentTypes = part.getHeader("Content-Type");
        // MailCharset.getContentType combines the parsed content type with the raw header values,
        // and every type test below uses its result.
        String contentType = MailCharset.getContentType(part.getContentType(), contentTypes);

        log.debug("TEXT contentType:" + contentType);
        if (encodingBit != null) {
            log.debug("TEXT encodingBit:" + encodingBit[0]);
        }
        log.debug("TEXT disposition:" + disposition);

        // Content-Disposition 헤더의 파일명 정리
        String disposition_part = "";
        // Only a single Content-Disposition header is rewritten. With none or several,
        // disposition_part stays empty and the later "filename*" tests cannot match.
        String[] dispositions = part.getHeader("Content-Disposition");
        
        if (dispositions != null && dispositions.length == 1 && dispositions[0] != null) {
            disposition_part = dispositions[0];
            // Commas and colons are stripped from the whole header value, including any filename
            // it carries.
            if (disposition_part.indexOf(",") > -1 || disposition_part.indexOf(":") > -1) {
                disposition_part = StringUtils.replace(disposition_part, ",", "");
                disposition_part = StringUtils.replace(disposition_part, ":", "");
            }

            //GB2312를 GBK로 변환
            if(disposition_part.toLowerCase().indexOf("?gb2312?") > 0){
                String[] replaceCharset = {"?GB2312?", "?Gb2312?", "?gB2312?", "?gb2312?"};
                disposition_part = StringUtils.replaceMulti(disposition_part, replaceCharset, "?GBK?");
            }
            // Matches optional '=' signs, a word, then one or more runs of whitespace each
            // followed by one word character. For example, "attachment; filename=foo bar.txt"
            // matches "=foo b", which becomes "=foob", giving "filename=foobar.txt".
            Pattern pattern = Pattern.compile("(?m)([=]*)([a-zA-Z0-9_]+)([\\s]+[a-zA-Z0-9_])+", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(disposition_part);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String matchedText = m.group();
                // Only space characters are removed. A match holds just '=', word characters and
                // whitespace, so it contains no '$' or '\' that appendReplacement would treat
                // specially.
                matchedText = StringUtils.replace(matchedText, " ", "");
                m.appendReplacement(sb, matchedText);
            }
            m.appendTail(sb);
            disposition_part = sb.toString();
            // The cleaned value is written back onto the part, so later reads of this header, such
            // as during the file save, see it.
            part.setHeader("Content-Disposition", disposition_part);
        }

        try {
            // Without a disposition, the type alone decides between body text and file.
            if (disposition == null) {
                // Compares only the first 10 characters, which is exactly the length of
                // "text/plain"; shorter content types skip this branch.
                if (contentType.length() >= 10 && contentType.toLowerCase().substring(0, 10).equals("text/plain")) {
                    // Plain text is used only when rfc32 or text is set on parserVO. Otherwise the
                    // accumulated content is returned unchanged.
                    if (!parserVO.isRfc32() && !parserVO.isText()) {
                        return partContent;
                    }

                    log.debug("text/plain");

                    // A usable plain-text part replaces the whole accumulated content instead of
                    // appending to it.
                    partContent = getContentStream(part, parserVO.getMessageCharset());
                    return partContent;

                } else if (contentType.length() >= 9 && contentType.toLowerCase().substring(0, 9).equals("text/html")) {
                    // HTML replaces the content when text or rfc32 is set, and is appended
                    // otherwise. For example, with text set, a plain part followed by an HTML
                    // alternative ends with only the HTML.
                    if (parserVO.isText() || parserVO.isRfc32()) {
                        partContent = getContentStream(part, parserVO.getMessageCharset());
                    } else {
                        partContent += getContentStream(part, parserVO.getMessageCharset());
                    }
                    // Clearing text means later plain-text parts are skipped unless rfc32 is set.
                    parserVO.setText(false);
                    return partContent;

                } else {

                    // The part is saved if it has a filename, or its type contains "name=",
                    // "file=" or "image", or its disposition has "filename*", or it has a
                    // Content-ID. "name=" also matches "filename=". A part meeting none of these
                    // is dropped.
                    if (fileName != null) {
                        saveFile(part, parserVO);
                    } else if (contentType.indexOf("name=") >= 0) {
                        saveFile(part, parserVO);
                    } else if (contentType.indexOf("file=") >= 0) {
                        saveFile(part, parserVO);
                    } else if (contentType.indexOf("image") >= 0) {
                        // embedded image case
                        saveFile(part, parserVO);
                    } else if (disposition_part.indexOf("filename*") >= 0) {
                        saveFile(part, parserVO);
                    } else if (MailUtils.getContentID(part).length() > 0) {
                        saveFile(part, parserVO);
                    }

                    return partContent;
                }
            } else if (disposition.equalsIgnoreCase("attachment") || disposition.equalsIgnoreCase("inline")) {
                // Matched case-sensitively against the raw content type. The original TNEF
                // attachment is saved first and then converted.
                if (part.getContentType().contains("application/ms-tnef")) {
                    //TNEFMIME 처리
                    saveTnef(part,parserVO);
                    // The charset on parserVO is placed into the thread's XClickContext before
                    // TNEFMime.convert, so it has to be set before conversion runs.
                    String tnefCharset = parserVO.getTnefCharset();
                    //TNEFMIME.convert 전 tnefCharset 등록 처리
                    Map etcData = new HashMap(1);
                    etcData.put("TNEF-CHARSET", tnefCharset);
                    XClickContext.setEtcData(etcData);
                    // The session is built from the JVM system properties with no authenticator;
                    // the converted part replaces the original in the rest of this method.
                    part = TNEFMime.convert(Session.getInstance(System
    					.getProperties(), null), part);
                    // The converted part is walked again from the top, so its contents go through
                    // the same text and file rules.
                    partContent = dumpPart(part,partContent,parserVO);
                } else {
                    // Uses the same file tests as the no-disposition branch, but tries them before
                    // the text tests, so a named text/plain attachment is saved rather than
                    // rendered.
                    if (fileName != null) {
                        saveFile(part, parserVO);
                    } else if (contentType.indexOf("name=") >= 0) {
                        saveFile(part, parserVO);
                    } else if (contentType.indexOf("file=") >= 0) {
                        saveFile(part, parserVO);
                    } else if (contentType.indexOf("image") >= 0) {
                        // embedded image case
                        saveFile(part, parserVO);
                    } else if (disposition_part.indexOf("filename*") >= 0) {
                        saveFile(part, parserVO);
                    } else if (contentType.length() >= 10 && contentType.toLowerCase().substring(0, 10).equals("text/plain")) {
                        // Plain text here appends to the content instead of replacing it, unlike
                        // the no-disposition branch.
                        if (!parserVO.isRfc32() && !parserVO.isText()) {
                            return partContent;
                        }
                        partContent += getContentStream(part, parserVO.getMessageCharset());
                    } else if (contentType.length() >= 9 && contentType.toLowerCase().substring(0, 9).equals("text/html")) {
                        // HTML replaces the content when text or rfc32 is set, and is appended
                        // otherwise.
                        if (parserVO.isText() || parserVO.isRfc32()) {
                            partContent = getContentStream(part, parserVO.getMessageCharset());
                        } else {
                            partContent += getContentStream(part, parserVO.getMessageCharset());
                        }

                        // Clearing text means later plain-text parts are skipped unless rfc32 is
                        // set.
                        parserVO.setText(false);
                    } else {
                        // Among the remaining types, only inline parts with a Content-ID are
                        // saved; an attachment with no name of any kind is dropped.
                        if (disposition.equalsIgnoreCase("inline") && !StringUtils.isEmpty(MailUtils.getContentID(part))) {
                            saveFile(part, parserVO);
                        }
                    }

                    return partContent;
                }
            } else {
                // Any other disposition value always saves the part as a file and leaves the
                // content unchanged.
                saveFile(part, parserVO);
            }
        } catch (Exception e) {
            // Logged and rethrown, so the caller's handlers see the original exception.
            log.error("failed to handlePart() : " + e.toString());
            throw e;
        }

        return partContent;
	}

    /**
     * Part를 String으로 변경해준다.
     * 
     * @param part Part MimeMessage
     * @param messageCharset Part의 Content-Type에서 추출해낸 charset
     * @return String msgContent
     * @throws IOException
     * @throws MessagingException
     */
    private static String getContentStream(Part part, String messageCharset) throws IOException, MessagingException {
        // Decodes a part body to a String. It uses the part's charset, or the message charset when
        // the part names none, then applies ContentFilterManager and turns plain text into HTML.
        // messageCharset must be non-null, because equals is called on it.
        String content = null;

        String contentType = "";
        InputStream bis = null;
        OutputStream bos = null;
        FastByteArrayOutputStream bodyOs = null;

        log.debug("======================= getContentStream =================");

        try {
            String[] contentTypes = part.getHeader("Content-Type");
            contentType = MailCharset.getContentType(part.getContentType(), contentTypes);
            String javaCharset = MailCharset.getJavaCharset(contentType);
            String mimeCharset = MailCharset.getContentCharset(contentType);

            // Falls back to the message-level charset, mapped to its Java name.
            if (javaCharset.equals("") && !messageCharset.equals("")) {
                javaCharset = MimeUtility.javaCharset(messageCharset);
            }
            // gb2312 는 GBK로 처리함
            if (javaCharset.toLowerCase().equals("gb2312") || mimeCharset.toLowerCase().equals("gb2312")) {
                javaCharset = "GBK";
                mimeCharset = "GBK";
            }

            // big5 는 x-MS950-HKSCS 로 처리함
            if (javaCharset.toLowerCase().equals("big5") || mimeCharset.toLowerCase().equals("big5")) {
                javaCharset = "x-MS950-HKSCS";
                mimeCharset = "x-MS950-HKSCS";
            }

            // getInputStream on a MimeMessage or MimeBodyPart removes the transfer encoding. The
            // SharedInputStream branch reads from the current position to the end, where -1 means
            // no end bound. If no branch applies, bis stays null and nothing is copied.
            if (part instanceof MimeMessage) {
                bis = ((MimeMessage) part).getInputStream();
            } else if (part instanceof MimeBodyPart) {
                bis = ((MimeBodyPart) part).getInputStream();
            } else if (part instanceof SharedInputStream) {
                SharedInputStream sis = (SharedInputStream) part;
                bis = sis.newStream(sis.getPosition(), -1);
            }

            bodyOs = new FastByteArrayOutputStream();
            bos = bodyOs;

            // The body is copied in 1 KB blocks into the in-memory buffer.
            byte[] block = new byte[1024];
            int read = 0;

            if (bis != null) {
                while ((read = bis.read(block)) > -1) {
                    bos.write(block, 0, read);
                }

                bos.flush();
            }

            if (javaCharset == null || javaCharset.equals("")) {
                // With no charset known, the buffer is converted using the platform default.
                content = bodyOs.toString();
            } else {
                content = bodyOs.toString(javaCharset);
            }

            // The filter receives the decoded text, the raw buffer and the charset; a null result
            // keeps the decoded text.
            String contentFilter = ContentFilterManager.filter(contentType, content, bodyOs, javaCharset);
            if (contentFilter != null) {
                content = contentFilter;
            }

            log.debug("content : " + content);
        } catch (MessagingException me) {
            log.debug("getContentStream Error : " + me.toString(), me);
            content = getRawContentStream(part, messageCharset);
        } catch (IOException ie) {
            log.debug("getContentStream Error : " + ie.toString(), ie);
            content = getRawContentStream(part, messageCharset);
        } finally {
            // Exceptions from these close calls are not caught here, so they propagate to the
            // caller.
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.close();
            }
            if (bodyOs != null) {
                bodyOs.close();
            }
        }

        // Uses the content type captured before any failure; if the header lookup itself failed,
        // it is still empty and no conversion happens.
        if (contentType.length() >= 10 && contentType.toLowerCase().substring(0, 10).equals("text/plain")) {
            // Plain text is turned into HTML through StringUtils.toHtml.
            content = StringUtils.toHtml(content);
        }
        return content;
    }

    /**
     * content type 이 잘못 되거나 올바르게 파싱이 안되는 경우 Raw Message를 그대로 string으로 변경한다.
     * 
     * @param part
     * @param messageCharset
     * @return
     * @throws MessagingException
     * @throws IOException
     */
    private static String getRawContentStream(Part part, String messageCharset) throws MessagingException, IOException {
        // Fallback used by getContentStream. It reads the undecoded body and applies the
        // Content-Transfer-Encoding itself, so it still works when the library's own decoding
        // failed.
        String content = null;

        String contentType = "";

        InputStream bis = null;
        OutputStream bos = null;
        FastByteArrayOutputStream bodyOs = null;

        log.debug("=======================getRawContentStream=================");
        try {
            String[] contentTypes = part.getHeader("Content-Type");
            contentType = MailCharset.getContentType(part.getContentType(), contentTypes);
            MailCharset.getContentCharset(contentType);
            String javaCharset = MailCharset.getJavaCharset(contentType);

            // Falls back to the message-level charset, mapped to its Java name.
            if (javaCharset.equals("") && !messageCharset.equals("")) {
                javaCharset = MimeUtility.javaCharset(messageCharset);
            }

            String[] encodingBit = part.getHeader("Content-Transfer-Encoding");

            // The raw stream is still transfer-encoded and is decoded here from the header. If
            // that decoding fails, the undecoded bytes are kept, and the text uses the part's
            // charset, or the platform default charset when none is known or it is unsupported.
            if (part instanceof MimeMessage) {
                bis = ((MimeMessage) part).getRawInputStream();
            } else if (part instanceof MimeBodyPart) {
                bis = ((MimeBodyPart) part).getRawInputStream();
            } else if (part instanceof SharedInputStream) {
                SharedInputStream sis = (SharedInputStream) part;
                bis = sis.newStream(sis.getPosition(), -1);
            }

            bodyOs = new FastByteArrayOutputStream();
            bos = bodyOs;

            // Only the first Content-Transfer-Encoding value is used. Without that header, the raw
            // bytes are kept as they are.
            if (encodingBit != null) {
                try {
                    bis = MimeUtility.decode(bis, encodingBit[0]);
                } catch (MessagingException me) {
                    log.error("MimeUtility.decode error:" + me.toString());
                }
            }

            byte[] block = new byte[1024];
            int read = 0;

            if (bis != null) {
                while ((read = bis.read(block)) > -1) {
                    bos.write(block, 0, read);
                }
            }
            // Flushes even when no stream was found, leaving an empty buffer.
            bos.flush();

            if (javaCharset == null || javaCharset.equals("")) {
                content = bodyOs.toString();
            } else {
                try {
                    content = bodyOs.toString(javaCharset);
                } catch (java.io.UnsupportedEncodingException ue) {
                    content = bodyOs.toString();
                }
            }
        } finally {
            // Close failures are swallowed, so an error while closing cannot hide the content
            // already built.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ie) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ie) {
                }
            }
            if (bodyOs != null) {
                try {
                    bodyOs.close();
                } catch (IOException ie) {
                }
            }
        }

        return content;
    }

    /**
     * saveFile
     * 
     * @param part
     * @param parserVO
     * @throws FileNotFoundException
     * @throws Exception
     * @throws IOException
     */
    private static void saveFile(Part part, MailParserVO parserVO) throws FileNotFoundException, Exception, IOException {
        // Copies a part's decoded body into a new file under a temporary folder, then registers it
        // on parserVO. The original filename is kept only in the metadata.
        File file = null;
        String path = "";
        String fileName = "";
        String contentId = "";

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        InputStream input = null;

        try {
            int aByte = 0;
            input = part.getInputStream();

            // The folder is ConstantsManager.getTempDir() plus the path returned by
            // FileUtils.makeTempFolderPath("ML"), and it is created if missing.
            path = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("ML");
            fileName = MailUtils.getFileName(part, parserVO.getMessageCharset());
            contentId = MailUtils.getContentID(part);

            File tmpDir = new File(path);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            // On disk, the name is a fresh generated id plus the extension of the mail filename.
            file = new File(path + "/" + UUID.generateId("ML") + "." + FileUtils.getExtension(fileName));

            int i = 1;
            // On a collision, a new id is generated with a counter and "_" before the dot, so the
            // first retry is id1_.ext and the next is id2_.ext, each with a fresh id.
            while (file.exists()) {
                file = new File(path + "/" + UUID.generateId("ML") + i + "_" + "." + FileUtils.getExtension(fileName));
                i++;
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(input);

            // Copied one byte at a time through buffered streams.
            while ((aByte = bis.read()) != -1) {
                bos.write(aByte);
            }
            bos.flush();

        } catch (FileNotFoundException fxe) {
            // A file that cannot be created is logged and the method returns without registering
            // anything.
            log.error("FileNotFoundException 발생.." + fxe.getMessage());
            return;
        } catch (IOException ioe) {
            // An "unknown encoding" failure returns silently; any partly written file stays on
            // disk and is not registered.
            if (ioe.toString().toLowerCase().indexOf("unknown encoding") >= 0) {
                return;
            }

            // Any other I/O failure deletes the partial file and throws a plain Exception. That
            // aborts the walk and, through the public dumpPart, triggers the manual parse.
            try {
                if (file != null) {
                    file.delete();
                }
            } catch (Exception xe) {
            }

            log.error("File저장 실패..[파일명:" + fileName + "] - " + ioe.getMessage());
            throw new Exception("(" + fileName + ") : FILE 저장 실패 : " + ioe.toString());
        } finally {
            // Each stream is closed in its own guarded block, so one close failure does not stop
            // the others.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception xe) {
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception xe) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception xe) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception xe) {
            }
        }

        // Registers the size measured from the written file on disk.
        setMailFileVO(parserVO, fileName, file.getAbsolutePath(), file.length(), contentId);
    }

    /**
     * 저장된 파일 정보를 parserVO 에 등록한다. Content-ID 가 있으면 본문 이미지로, 없으면 첨부파일로 등록한다.
     * 
     * @param parserVO
     * @param fileName
     * @param filePath
     * @param size
     * @param contentId
     */
    private static void setMailFileVO(MailParserVO parserVO, String fileName, String filePath, long size, String contentId) {
        // An empty filename registers nothing, although the file already written stays on disk.
        if (fileName.equals("")) {
            return;
        }

        MailFileMetaVO pop3File = new MailFileMetaVO();
        pop3File.setFileName(fileName);
        pop3File.setFilePath(filePath);
        pop3File.setContentId(contentId);

        pop3File.setFileSize(size);
        // A part with a Content-ID becomes an inline image with downYn "N". Anything else becomes
        // a downloadable attachment with "Y", which also sets the attachment flag on parserVO.
        pop3File.setDownYn(contentId != null && contentId.length() > 0 ? "N" : "Y");
        pop3File.setRefId(parserVO.getMailId());
        if ("Y".equals(pop3File.getDownYn())) {
            parserVO.setAttachFile(true);
            parserVO.addFile(pop3File);
        } else {
            parserVO.addImgFile(pop3File);
        }
    }

    /**
     * Get Email Header
     */
    private static String getHeader(String message, String sKey) throws IndexOutOfBoundsException {
        // Returns the text that follows sKey on its line, searching case-insensitively only in the
        // header block before the first blank line. For example, "Content-Type:
        // text/plain\r\n\r\nbody" with key "Content-Type:" gives " text/plain", with the leading
        // space kept. Continuation lines are not included.
        if (message == null || message.equals("") || sKey == null || sKey.equals("")) {
            return "";
        }

        int contentTypePos = -1;
        String contentType = "";
        int crlfPos = message.indexOf("\r\n\r\n");
        String orgMessage = "";

        // A blank line at position 0 does not count, so the whole message is searched.
        if (crlfPos > 0) {
            orgMessage = message.substring(0, crlfPos);
        } else {
            orgMessage = message;
        }

        orgMessage = orgMessage.toLowerCase();
        // The key may be found inside another header's value, which is how "boundary" is located
        // inside a Content-Type line.
        contentTypePos = orgMessage.indexOf(sKey.toLowerCase());

        if (contentTypePos >= 0) {
            // When no line break follows the key, indexOf returns -1, which fails this test, so
            // the rest of the message is taken instead.
            if (message.indexOf("\r\n", contentTypePos) >= contentTypePos + sKey.length()) {
                contentType = message.substring(contentTypePos + sKey.length(), message.indexOf("\r\n", contentTypePos));
            } else {
                contentType = message.substring(contentTypePos + sKey.length());
            }
        }
        return contentType;
    }

    /**
     * Manual counterpart of the private dumpPart, working on raw message text instead of
     * javax.mail objects. Types are recognised by substring tests on the Content-Type value
     * returned by getHeader.
     */
    private static String dumpPartByManual(String sPart, String MsgContent, MailParserVO parserVO) throws MessagingException,
            IOException, Exception {
        String sTmp = "";
        String mimeType = "";

        mimeType = getHeader(sPart, "Content-Type:");
        log.debug("mimeType: " + mimeType);

        try {
            // Here the content limit applies to both plain text and HTML. It is measured as
            // sPart.getBytes() in the platform charset, with a default of 5 MB = 5,242,880 bytes.
            if (mimeType.indexOf("text/plain") >= 0 || mimeType.indexOf("text/html") >= 0) {
                String parseLimitContentSize = ConfigServiceManager.getInstance().getValue("xclick-system",
                        "//pop3/eml.parser.content.limt.size");
                if (NumberUtils.isNaN(parseLimitContentSize)) {
                    parseLimitContentSize = "5";
                }
                if (sPart.getBytes().length <= (Integer.parseInt(parseLimitContentSize) * 1024 * 1024)) {
                    sTmp = handlePartByManual(sPart, MsgContent, parserVO);
                } else {
                	sTmp = "<br><p style='FONT-SIZE:10pt;'>"
                			+ MessageServiceManager.getInstance().getValue("MAIL-000182", parserVO.getLocale())
                			+ "</p>";
                }

                // handlingPart 가 정상적으로 끝나야 MsgContent를 변경
                if (!(sTmp == null || sTmp.trim().equals(""))) {
                    // Executes only when the result is non-blank, leaving the earlier content in
                    // place otherwise.
                    MsgContent = sTmp;
                }
            } else if (mimeType.toLowerCase().indexOf("multipart") >= 0) {
                log.debug("MimeType = multipart/*");

                String sBoundary = "";
                String sPartMsg = "";
                int iBoundaryPos1 = 0;
                int iBoundaryPos2 = 0;

                // getHeader returns the rest of the line after the word. For example,
                // boundary="abc" gives ="abc", which the next two lines reduce to abc.
                sBoundary = getHeader(sPart, "boundary");
                log.debug("sBoundary: " + sBoundary);

                if (sBoundary != null && !sBoundary.equals("")) {
                    sBoundary = sBoundary.substring(sBoundary.indexOf("=") + 1);
                    sBoundary = StringUtils.replace(sBoundary, "\"", "");
                    // If the boundary text is absent, it is shortened up to 10 times by loop + 2
                    // characters each time. For example, a 20-character boundary is tried at 18,
                    // 15, 11 and 6 characters, then the loop stops because 6 - 4 - 2 is not above
                    // 0.
                    iBoundaryPos2 = sPart.indexOf(sBoundary, iBoundaryPos1);
                    int loop = 0;
                    while (iBoundaryPos2 < 0 && loop < 10 && sBoundary.length() - loop - 2 > 0) {
                        sBoundary = sBoundary.substring(0, (sBoundary.length() - loop - 2));
                        iBoundaryPos2 = sPart.indexOf(sBoundary, iBoundaryPos1 + 1);
                        loop++;
                    }
                }

                sBoundary = StringUtils.replace(sBoundary, "\"", "");
                log.debug("최종 MultiPart:sBoundary==>" + sBoundary);

                // The first match is normally the boundary parameter in the header. The search
                // then moves to the blank line ending the header, then to the next line, and then
                // to the first delimiter in the body, leaving the position just after that
                // delimiter.
                iBoundaryPos1 = sPart.indexOf(sBoundary);
                iBoundaryPos1 = sPart.indexOf("\r\n\r\n", iBoundaryPos1);

                log.debug("최종 MultiPart:iBoundaryPos1==>" + iBoundaryPos1);

                int nextLinePos = sPart.indexOf("\r\n", iBoundaryPos1 + 1);

                iBoundaryPos1 = sPart.indexOf(sBoundary, nextLinePos) + sBoundary.length();

                // Each pass takes the text from the current position up to two characters before
                // the next delimiter, dropping its leading "--". It then moves to the line break
                // after that delimiter, so each later part starts with a CRLF.
                while (true && iBoundaryPos1 >= 0) {
                    nextLinePos = sPart.indexOf("\r\n", iBoundaryPos1 + 1);

                    iBoundaryPos2 = sPart.indexOf(sBoundary, nextLinePos);
                    log.debug("최종 MultiPart:iBoundaryPos1" + iBoundaryPos1 + ", iBoundaryPos2==>" + iBoundaryPos2);

                    // Stops when no further delimiter exists or the one found lies before the
                    // current position. After a closing "--abc--", no delimiter follows, so the
                    // loop ends.
                    if ((iBoundaryPos2 != -1 && iBoundaryPos2 < iBoundaryPos1) || iBoundaryPos2 == -1 || iBoundaryPos2 < 3) {
                        break;
                    }

                    sPartMsg = sPart.substring(iBoundaryPos1, iBoundaryPos2 - 2);
                    iBoundaryPos1 = iBoundaryPos2;
                    iBoundaryPos1 = sPart.indexOf("\r\n", iBoundaryPos1);

                    // Each part is parsed recursively with the running content threaded through.
                    MsgContent = dumpPartByManual(sPartMsg, MsgContent, parserVO);
                }
            } else if (mimeType.indexOf("message/rfc822") >= 0) {
                log.debug("MimeType = message/rfc822");

                // As in the library walk, setting rfc32 lets plain-text parts of the embedded
                // message render.
                parserVO.setRfc32(true);

                // Removes every copy of the type name, so the recursive call classifies the same
                // text by what remains instead of entering this branch again.
                sPart = StringUtils.replace(sPart, "message/rfc822", "");
                String tmp = dumpPartByManual(sPart, MsgContent, parserVO);
                // The vcard flag suppresses the append and is then cleared, so it affects only
                // this nested message.
                if (parserVO.isVcard() == false) {
                    MsgContent = MsgContent + tmp;
                }
                parserVO.setVcard(false);
            } else {
                log.debug("MimeType is unknown");

                try {
                    // Records whether this leaf is a vCard before handlePartByManual runs, so an
                    // enclosing message/rfc822 branch can skip appending it.
                    parserVO.setVcard((mimeType.indexOf("text/x-vcard") != -1));
                    sTmp = handlePartByManual(sPart, MsgContent, parserVO);

                    // handlingPart 가 정상적으로 끝나야 MsgContent를 변경
                    if (!(sTmp == null || sTmp.trim().equals(""))) {
                        // Executes only when the result is non-blank, leaving the earlier content
                        // in place otherwise.
                        MsgContent = sTmp;
                    }
                } catch (Exception ex) {
                    log.error("failed to dumpPartByManual : " + ex.toString());
                    throw ex;
                }
            }
        } catch (IOException ioe) {
            log.error("failed to dumpPartByManual() : " + ioe.toString());
            throw ioe;
        } catch (Exception e) {
            // This path logs at debug level, unlike the IOException path above, and rethrows to
            // the caller.
            log.debug("failed to dumpPartByManual() : " + e.toString());
            throw e;
        }

        // utf-8 변환 처리
        String metaHtml = "<head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"></head>";

        // The prefix itself contains both markers, so content that already came back from a nested
        // call is returned unchanged, and prefixes do not stack up through recursion.
        if (!(MsgContent.indexOf("<meta") == -1 || MsgContent.indexOf("charset=utf-8") == -1)) {
            return MsgContent;
        }

        return metaHtml + MsgContent;
    }

    /**
     * Handle Email parts
     */
    private static String handlePartByManual(String part, String partContent, MailParserVO parserVO) throws Exception,
            MessagingException, IOException {
        // A part without a blank line separating header and body leaves the content unchanged.
        if (part.indexOf("\r\n\r\n") == -1) {
            return partContent;
        }

        // The header copy ends at "\r\n\r", keeping the line break of its last line, so the
        // encoding search below always finds an end of line.
        String orgHeader = part.substring(0, part.indexOf("\r\n\r\n") + 3);
        String sHeader = orgHeader.toLowerCase();

        // Any occurrence of "disposition" in the header counts as a disposition being present.
        int disposition = sHeader.indexOf("disposition");

        int idx = 0;

        /**
         * 해당 파트가 분리하고 있는 Encoding Header를 추출
         */
        int iPos = sHeader.indexOf("content-transfer-encoding:");
        String encoding = null;
        if (iPos >= 0) {
            // Skips the 26 characters of "content-transfer-encoding:", then takes the rest of the
            // line with quotes turned into spaces and trimmed. For example,
            // "Content-Transfer-Encoding: \"base64\"" gives base64.
            encoding = orgHeader.substring(iPos + 26, sHeader.indexOf("\r\n", iPos)).replace('"', ' ').trim();
        }

        MailCharset.getContentCharset(sHeader);

        if (disposition == -1) {
            // As in handlePart, plain text replaces the content only when rfc32 or text is set;
            // the type test looks anywhere in the header.
            if (sHeader.indexOf("text/plain") >= 0) {
                if (parserVO.isRfc32() || parserVO.isText()) {
                    partContent = getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                }
            } else if (sHeader.indexOf("text/html") >= 0) {
                // HTML replaces the content when text or rfc32 is set, and is appended otherwise.
                if (parserVO.isText() || parserVO.isRfc32()) {
                    partContent = getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                } else {
                    partContent += getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                }
                // Clearing text means later plain-text parts are skipped unless rfc32 is set.
                parserVO.setText(false);
            } else {
                // Files are recognised by "filename", by any "name" substring, or by a Content-ID.
                // After each manual save, vcard is set, which stops an enclosing message/rfc822
                // branch from appending its result.
                if (sHeader.indexOf("filename") >= 0) {
                    saveFileByManual(part, orgHeader, encoding, parserVO);
                    parserVO.setVcard(true);
                } else if (sHeader.indexOf("name") >= 0) {
                    saveFileByManual(part, orgHeader, encoding, parserVO);
                    parserVO.setVcard(true);
                } else if (MailUtils.getContentID(orgHeader).length() > 0) {
                    saveFileByManual(part, orgHeader, encoding, parserVO);
                    parserVO.setVcard(true);
                } else {
                    // An unrecognised part is rendered only when rfc32 or text is set and its
                    // text, with line breaks and spaces removed, is non-empty.
                    if (parserVO.isRfc32() || parserVO.isText()) {
                        String partCheckData = StringUtils.replace(part, "\r\n", "");
                        partCheckData = StringUtils.replace(partCheckData, " ", "");
                        if (!partCheckData.equals("")) {
                            partContent = getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                        }
                    }
                }
            }

        } else {
            // Only attachment or inline parts are processed; other disposition values leave the
            // content unchanged and save nothing.
            if (sHeader.indexOf("attachment".toLowerCase()) >= 0 || sHeader.indexOf("inline".toLowerCase()) >= 0) {
                // Any header containing "filename" is saved as a file, and vcard is set
                // afterwards.
                if (sHeader.indexOf("filename") >= 0) {
                    saveFileByManual(part, orgHeader, encoding, parserVO);
                    parserVO.setVcard(true);
                } else if (sHeader.indexOf("text/plain") >= 0) {
                    if (parserVO.isRfc32() || parserVO.isText()) {

                        // Plain text here appends to the content rather than replacing it.
                        partContent += getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                    }
                } else if (sHeader.indexOf("text/html") >= 0) {
                    // HTML replaces the content when text or rfc32 is set, and is appended
                    // otherwise.
                    if (parserVO.isText() || parserVO.isRfc32()) {
                        partContent = getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                    } else {
                        partContent += getContent(part, encoding, orgHeader, parserVO.getMessageCharset());
                    }
                    // Clearing text means later plain-text parts are skipped unless rfc32 is set.
                    parserVO.setText(false);
                }
            }
        }

        return partContent;
    }

    /**
     * FileDown
     */
    private static void saveFileByManual(String part, String orgHeader, String encoding, MailParserVO parserVO)
            throws FileNotFoundException, Exception, IOException {
        // Decodes the body of a raw part into a new temporary file and registers it through
        // setMailFileVO. The filename and Content-ID are read from the raw header text.
        File file = null;
        String path = "";
        String fileName = "";
        String contentId = MailUtils.getContentID(orgHeader);

        try {
            // The folder is the temp directory plus a generated id; saveFile uses
            // FileUtils.makeTempFolderPath instead.
            path = ConstantsManager.getTempDir() + "/" + UUID.generateId("ML");

            fileName = MailUtils.getFileName(orgHeader);

            File tmpDir = new File(path);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }

            // On disk, the name is a fresh generated id plus the extension of the mail filename.
            file = new File(path + "/" + UUID.generateId("ML") + "." + FileUtils.getExtension(fileName));

            int i = 1;
            // On a collision, a new id is generated with a counter and "_" before the dot, each
            // retry using a fresh id.
            while (file.exists()) {
                file = new File(path + "/" + UUID.generateId("ML") + i + "_" + "." + FileUtils.getExtension(fileName));
                i++;
            }

            // Callers reach this only after handlePartByManual has found a blank line, so the body
            // starts just after it.
            String fileContents = part.substring(part.indexOf("\r\n\r\n") + 4);

            if (encoding == null || encoding.length() == 0) {
                // A missing encoding defaults to 7bit, which MimeUtility.decode passes through
                // unchanged.
                encoding = "7bit";
            }

            if (encoding != null && encoding.length() > 0) {
                ByteArrayInputStream bas = null;
                InputStream is = null;

                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                int aByte = 0;

                try {
                    // The body text is turned back into bytes with the platform default charset
                    // before decoding.
                    bas = new ByteArrayInputStream(fileContents.getBytes());

                    is = MimeUtility.decode(bas, encoding);

                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    bis = new BufferedInputStream(is);

                    while ((aByte = bis.read()) != -1) {
                        bos.write(aByte);
                    }

                    bos.flush();

                } catch (Exception e) {
                    // If stream decoding fails, specific decoders are tried. Base64 bytes are
                    // written to the file as decoded, and any other encoding
                    // rethrows the error.
                    if (e.toString().toLowerCase().indexOf("unknown encoding") >= 0) {
                        // An "unknown encoding" failure returns without registering the part.
                        return;
                    }

                    if (encoding.toLowerCase().indexOf("base64") >= 0) {
                        FileOutputStream fw = new FileOutputStream(file);
                        try {
                            fw.write(Base64Utils.decode(fileContents));
                        } finally {
                            if (fw != null) {
                                fw.close();
                            }
                        }

                    } else if (encoding.toLowerCase().indexOf("quoted-printable") >= 0) {
                        // Decoded quoted-printable text is written through FileWriter, which uses
                        // the platform default charset.
                        FileWriter fw = new FileWriter(file);
                        try {
                            fw.write(MailUtils.PrintQuatableDecoding(fileContents, "quoted-printable"));
                        } finally {
                            if (fw != null) {
                                fw.close();
                            }
                        }

                    } else if (encoding.toLowerCase().indexOf("uuencode") >= 0) {
                        // The decoder writes its output itself to the path of the target file.
                        UUDecoder uudecoder = new UUDecoder(new ByteArrayInputStream(fileContents.getBytes()));

                        uudecoder.setFileName(file.getPath());
                        uudecoder.decode();
                    } else {
                        throw e;
                    }
                } finally {
                    // Close failures here are not caught locally; an IOException reaches the
                    // handler below, which deletes the file and rethrows.
                    if (bos != null) {
                        bos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (bas != null) {
                        bas.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (FileNotFoundException fxe) {
            // A file that cannot be created is logged and the method returns without registering
            // anything.
            log.error("FileNotFoundException 발생.." + fxe.getMessage());
            return;
        } catch (IOException ioe) {
            // Deletes the partial file before the failure is wrapped in a plain Exception with the
            // filename.
            try {
                file.delete();
            } catch (Exception xe) {
            }
            log.error("File저장 실패..[파일명:" + fileName + "] - " + ioe.getMessage());
            throw new Exception("(" + fileName + ") : FILE 저장 실패 : " + ioe.toString());
        }

        // Registers the size measured from the written file on disk.
        setMailFileVO(parserVO, fileName, file.getAbsolutePath(), file.length(), contentId);
    }

    /**
     * getContent
     */
    private static String getContent(String part, String encoding, String orgHeader, String messageCharset) throws Exception,
            MessagingException {
        // Decodes the body of a raw part to text, using the transfer encoding and the header
        // charset, and falls back to the message charset. Without a blank line, it returns an
        // empty string.
        if (part.indexOf("\r\n\r\n") == -1) {
            return "";
        }

        // The body keeps the four line-break characters of the blank line at its front.
        part = part.substring(part.indexOf("\r\n\r\n"));
        // The charset comes from the raw header; if it names none, the message charset is used.
        String javaCharSet = MailCharset.getJavaCharset(orgHeader);
        int c = 0;

        log.debug("getContent(Part) : " + part);

        try {
            if (javaCharSet.equals("") && !messageCharset.equals("")) {
                javaCharSet = MimeUtility.javaCharset(messageCharset);
            }
            InputStream is = null;

            if (encoding != null && encoding.length() > 0) {
                ByteArrayInputStream bis = new ByteArrayInputStream(part.getBytes());
                // An encoding that MimeUtility cannot decode leaves the bytes undecoded.
                try {
                    is = MimeUtility.decode(bis, encoding);
                } catch (MessagingException me) {
                    is = new ByteArrayInputStream(part.getBytes());
                }
            } else {
                is = new ByteArrayInputStream(part.getBytes());
            }

            FastByteArrayOutputStream bs = new FastByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(bs);

            while ((c = is.read()) != -1) {
                bos.write(c);
            }

            bos.flush();
            // An empty charset converts the buffer with the platform default.
            if (javaCharSet.equals("")) {
                part = bs.toString();
            } else {
                part = bs.toString(javaCharSet);
            }

            bos.close();
            bs.close();
        } catch (Exception e) {
            if (encoding != null && encoding.toLowerCase().indexOf("base64") >= 0) {
                part = new String(Base64Utils.decode(part), "8859_1");
            } else if (encoding != null && encoding.toLowerCase().indexOf("quoted-printable") >= 0) {
                part = MailUtils.PrintQuatableDecoding(part, "quoted-printable");
            } else {
                part = "";
            }
        }

        // The header is searched anywhere for "text/plain"; a match turns the text into HTML.
        if (orgHeader.toLowerCase().indexOf("text/plain") >= 0) {
            part = StringUtils.toHtml(part);
        }

        return part;
    }

    /**
     * Standalone entry point, not called by any other method of this class. It extracts the
     * contents of a TNEF file at a fixed path into a fixed directory through net.freeutils.tnef,
     * and prints progress messages.
     */
    public static void main(String[] args)

    {

        String tneffile = "C:/tmp/winmail.dat"; // default file to extract
        String outputdir = "C:/tmp"; // default

        System.out.println("Processing TNEF file " + tneffile);
        System.out.println();
        RawInputStream fis = null;

        TNEFInputStream in = null;
        try {
            fis = new RawInputStream(tneffile);
            in = new TNEFInputStream(tneffile);
            TNEF.extractContent(in, outputdir);

        } catch (Throwable t) {
            // Any failure prints the stack trace and ends the JVM with status -1, so the finally
            // block and the closing messages run only after a successful extraction.
            t.printStackTrace();
            System.out.println("Operation aborted.");
            System.exit(-1);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        System.out.println();
        System.out.println("Finished processing TNEF file " + tneffile);
    }

    /**
     * saveTnef
     * 
     * @param part
     * @param parserVO
     * @throws FileNotFoundException
     * @throws Exception
     * @throws IOException
     */
    private static void saveTnef(Part part, MailParserVO parserVO) throws FileNotFoundException, Exception, IOException {
        // Same copy-and-register steps as saveFile, used for TNEF attachments before conversion.
        // The metadata goes to setTnefMailFileVO instead.
        File file = null;
        String path = "";
        String fileName = "";
        String contentId = "";

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        InputStream input = null;

        try {
            int aByte = 0;
            input = part.getInputStream();

            // The folder is ConstantsManager.getTempDir() plus the path returned by
            // FileUtils.makeTempFolderPath("ML"), and it is created if missing.
            path = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("ML");
            fileName = MailUtils.getFileName(part, parserVO.getMessageCharset());
            contentId = MailUtils.getContentID(part);

            File tmpDir = new File(path);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            file = new File(path + "/" + UUID.generateId("ML") + "." + FileUtils.getExtension(fileName));

            int i = 1;
            // On a collision, a new id is generated with a counter and "_" before the dot, so the
            // first retry is id1_.ext.
            while (file.exists()) {
                file = new File(path + "/" + UUID.generateId("ML") + i + "_" + "." + FileUtils.getExtension(fileName));
                i++;
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(input);

            while ((aByte = bis.read()) != -1) {
                bos.write(aByte);
            }
            bos.flush();

        } catch (FileNotFoundException fxe) {
            // A file that cannot be created is logged and the method returns without registering
            // anything.
            log.error("FileNotFoundException 발생.." + fxe.getMessage());
            return;
        } catch (IOException ioe) {
            // An "unknown encoding" failure returns silently; any partial file stays and is not
            // registered.
            if (ioe.toString().toLowerCase().indexOf("unknown encoding") >= 0) {
                return;
            }

            // Any other I/O failure deletes the partial file and throws a plain Exception, which
            // aborts the part walk.
            try {
                if (file != null) {
                    file.delete();
                }
            } catch (Exception xe) {
            }

            log.error("File저장 실패..[파일명:" + fileName + "] - " + ioe.getMessage());
            throw new Exception("(" + fileName + ") : FILE 저장 실패 : " + ioe.toString());
        } finally {
            // Each stream is closed in its own guarded block, so one close failure does not stop
            // the others.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception xe) {
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception xe) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception xe) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception xe) {
            }
        }

        // Registers the size measured from the written file on disk.
        setTnefMailFileVO(parserVO, fileName, file.getAbsolutePath(), file.length(), contentId);
    }

    /**
     * setTnefMailFileVO
     * 
     * @param parserVO
     * @param fileName
     * @param filePath
     * @param size
     * @param contentId
     */
    private static void setTnefMailFileVO(MailParserVO parserVO, String fileName, String filePath, long size, String contentId) {
        // An empty filename registers nothing, although the saved file stays on disk.
        if (fileName.equals("")) {
            return;
        }

        MailFileMetaVO pop3File = new MailFileMetaVO();
        pop3File.setFileName(fileName);
        pop3File.setFilePath(filePath);
        pop3File.setContentId(contentId);

        pop3File.setFileSize(size);
        // TNEF files are always marked "N", whatever their Content-ID. They go to a separate TNEF
        // list with the charset from parserVO, and the attachment flag is not set.
        pop3File.setDownYn("N");
        pop3File.setRefId(parserVO.getMailId());
        pop3File.setContentCharset(parserVO.getTnefCharset());
        parserVO.addTnefFile(pop3File);
    }
}
