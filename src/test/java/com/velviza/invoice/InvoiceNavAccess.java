package com.velviza.invoice;

/** Opens InvoiceNav's steps to the expense-report tests. */
public final class InvoiceNavAccess {
    private InvoiceNavAccess() {
    }
    public static com.velviza.emails.VelvizaHomePage signIn() { return InvoiceNav.signIn(); }
    public static void openApp(com.velviza.emails.VelvizaHomePage h, String app) { InvoiceNav.openApp(h, app); }
    public static android.support.v4.app.Fragment top(com.velviza.emails.VelvizaHomePage h) { return InvoiceNav.top(h); }
    public static <T extends android.support.v4.app.Fragment> T waitTop(com.velviza.emails.VelvizaHomePage h, Class<T> t) { return InvoiceNav.waitTop(h, t); }
    public static void tapField(android.view.View page, String tag) { InvoiceNav.tapField(page, tag); }
    public static void menu(android.support.v4.app.Fragment f, int id) { InvoiceNav.menu(f, id); }
    public static java.util.List<String> rowIds(android.view.View page, String field) { return InvoiceNav.rowIds(page, field); }
    public static String value(android.view.View page, String tag) { return InvoiceNav.value(page, tag); }
}
