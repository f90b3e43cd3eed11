/*
 * Two emptiness tests: isEmpty treats the text "null" as empty but not blank text, while
 * isEmptyText treats blank text as empty but not "null".
 */
package app.store.core.util;

public class StringUtils {

    /** True for null, "" and "null", the text a missing JSON value is read as. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /** True for null and for text with nothing but white space. */
    public static boolean isEmptyText(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
