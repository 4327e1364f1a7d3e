/*
 * Starts the desktop EDMS explorer. It takes the login id, password, locale and web server URL
 * from exactly four arguments, or falls back to built-in values. It then prepares the runtime:
 * charset on macOS, language locale, and a console registry step on Windows. Only after that does
 * it create and show the MainForm window sized to the screen. The charset and locale are set
 * before MainForm is constructed, so the form is built under them.
 */
package mirito.xclick.edms.explorer;

import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.edms.explorer.utils.FileResource;
import mirito.xclick.edms.explorer.utils.Icons;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.utils.URLSecure;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;

/**
 * EdmsExplorer 구동 메인
 */
public class EdmsExplorer {
    /**
     * True when os.name contains MAC in any letter case. Other classes, such as
     * JComboDriveRenderer, read it to choose local path formats.
     */
    public static final boolean _IS_OSX_ = System.getProperty("os.name").toUpperCase().indexOf("MAC") != -1;

    public static void main(String[] args) throws Exception {
        String loginId = "xclick"; // 로그인 아이디
        String password = "<DEFAULT_PASSWORD>";    // 패스워드
        String locale = "ko";      // ko : 한국어, en: 영어
        String webUrl = "http://localhost:12345/xclick_dev";  // xclick web server 의 url
        // Only exactly four arguments override the defaults; any other count keeps all four
        // defaults. The second argument arrives encrypted and is decrypted through URLSecure.
        if (args != null && args.length == 4) {
            loginId = args[0]; // 로그인 아이디
            password = URLSecure.decrypt(args[1], "<PASSWORD_DECRYPT_KEY>", true);    // 패스워드
            locale = args[2];      // ko : 한국어, en: 영어
            webUrl = args[3];  // xclick web server 의 url
        }
        // On macOS with a non-UTF-8 default, reflection overwrites the private defaultCharset
        // field of Charset. Later default-charset encoding and decoding in this JVM then use
        // UTF-8.
        if (_IS_OSX_ && !Charset.defaultCharset().name().equals("UTF-8")) {
            Class<?> c = Charset.class;
            Field defaultCharset = c.getDeclaredField("defaultCharset");
            defaultCharset.setAccessible(true);
            defaultCharset.set(null, Charset.forName("UTF-8"));
        }
        System.out.println("===============================================================================================");
        System.out.println("★ Mirito Corp. XClick EDMS Explorer Start...");
        System.out.println(" - os:" + System.getProperty("os.name") + ", os.arch :" + System.getProperty("os.arch"));
        System.out.println(" - loginId:" + loginId + ", password:" + "****" + ", locale:" + locale + ", weburl:" + webUrl);
        System.out.println("===============================================================================================");


        Map<String, String> env = System.getenv();
        for (String envName : env.keySet()) {
            System.out.format("%s=%s%n", envName, env.get(envName));
        }


        // Read once; used below to cap and choose the window size.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // LOCALE 와 언어팩 기능 (ko, en)
        LanguageManager.getInstance().setLocale(new Locale(locale, ""));

        // Matches os.name containing Window, which is case-sensitive, unlike the MAC check above.
        if ((System.getProperty("os.name")).indexOf("Window") > -1) {
            FileResource.writeConsoleRegistry();
        }


        MainForm form = new MainForm(loginId, password, locale, webUrl);
        form.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Screens up to 1400 wide get this 1024x768 cap and are then maximized; wider screens get
        // at most 1400x800. Example: 1366x768 opens maximized, 1920x1080 opens at 1400x800.
        form.setBounds(1, 1, Math.min(1024, screen.width), Math.min(768, screen.height));
        if (screen.width <= 1400) {
            form.setExtendedState(form.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        } else {
            form.setBounds(1, 1, Math.min(1400, screen.width), Math.min(800, screen.height));
        }

        form.setIconImage(Icons.LOGO_ICON.getImage());
        // Centering on screen replaces the 1,1 origin given by setBounds.
        form.setLocationRelativeTo(null);
        form.setVisible(true);
        form.requestFocus();
    }

}
