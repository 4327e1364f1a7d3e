/*
 * Provides one shared set of UI labels in either Korean or English, picked by comparing just the
 * language part of a locale and falling back to English. getInstance lazily builds the single
 * instance from the default locale, setLocale swaps its bundle later, and translateLang looks up
 * labels in whichever bundle is current.
 */
package mirito.xclick.gsa.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class LanguageManager {
    protected final static Logger log = Logger.getLogger("gsa");
	// step 1. 다국어 Locale 과 dictionary 파일 추가
	private Locale[] supportedLocale = { new Locale("ko", "KR"), // 한국어
            new Locale("en", "US") }; // 영어

    private ResourceBundle labels;

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LanguageManager instance = null;

    private LanguageManager() {
        Locale def = Locale.getDefault();
        for (Locale sl : supportedLocale) {
            if (sl.getLanguage().equals(def.getLanguage())) {
                labels = ResourceBundle.getBundle("mirito/xclick/gsa/Languages/LanguageSupport", sl);
                return;
            }
        }
        // Index 1 is the English entry, used when no supported language matches.
        labels = ResourceBundle.getBundle("mirito/xclick/gsa/Languages/LanguageSupport", supportedLocale[1]);
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 언어팩을 주어진 locale 로 바꾼다 (EDMS 탐색기). 언어만 비교하며, 지원하지 않는 언어는 영어.
     */
    public void setLocale(Locale locale) {
        for (Locale sl : supportedLocale) {
            if (sl.getLanguage().equals(locale.getLanguage())) {
                labels = ResourceBundle.getBundle("mirito/xclick/gsa/Languages/LanguageSupport", sl);
                return;
            }
        }
        labels = ResourceBundle.getBundle("mirito/xclick/gsa/Languages/LanguageSupport", supportedLocale[1]);
    }

    public String translateLang(String nameComponent) {
        try {
            // The bundle string is turned back into ISO-8859-1 bytes and read as UTF-8, so labels
            // stored as raw UTF-8 in a Latin-1 read bundle come out right. A missing key is not
            // caught here and throws.
            return new String(labels.getString(nameComponent).getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            log.error(e.getMessage());
        }
        // Reached only when an encoding is unavailable; the key itself then serves as the label.
        return nameComponent;
    }
}
