package unnamed;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

public final class LauncherMessages {

  public static ResourceBundle bundle = null;
  public static boolean bundleLoaded = false;

  /**
   * Look up a message code.
   */
  public static String localize(int code, String fallback) {
    if (!bundleLoaded) {
      bundle = loadBundle(currentLocale());
      bundleLoaded = true;
    }
    if (bundle == null) {
      return fallback;
    }
    try {
      return bundle.getString("" + code);
    }
    catch (Exception e) {
    }

    return fallback;
  }

  //---------------------------------------------------------------
  // Locale support
  //
  /**
   * Find the resource bundle for the given locale.
   */
  public static ResourceBundle loadBundle(Locale locale) {
    if (locale == null) {
      locale = Locale.getDefault();
    }
    if (locale.getLanguage().equals("en")) {
      return null;
    }
    try {
      return ResourceBundle.getBundle("hp.ov.launcher.launcherRes", locale);
    }
    catch (Exception e) {
    }
    return null;
  }

  /**
   * Get the user's current locale if possible.
   */
  private static Locale currentLocale() {
    Locale uiLocale = null;
    try {
      uiLocale = Session.getLocale();
    }
    catch (Exception e) {
    }

    return uiLocale;
  }
}
