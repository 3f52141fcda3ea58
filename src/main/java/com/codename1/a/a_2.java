package com.codename1.a;

import com.codename1.e.d;
import com.codename1.e.k;

/**
 * Sends page hits to the analytics service.
 */
public class a_2 {
    private static a_2 a;
    private String b;
    private String c;
    private static boolean d = true;

    /**
     * Sets the tracker's account and domain
     */
    public static void init(String account, String domain) {
        a = new a_2();
        a.b = account;
        a.c = domain;
    }

    /**
     * Returns true if a tracker with an account is set
     */
    public static boolean a() {
        return a != null && a.b();
    }

    /**
     * Sends a hit with the given page name and referring page
     */
    public static void a(String pageName, String referredPage) {
        a.b(pageName, referredPage);
    }

    protected void b(String pageName, String referredPage) {
        d url = new d();
        final String AnalyticsHost = "https://codename-one.appspot.com/anal";
        url.c(AnalyticsHost);
        url.a(false);
        url.c(d);
        url.b("guid", "ON");
        url.b("utmac", a.b);
        url.b("utmn", Integer.toString((int) (System.currentTimeMillis() % Integer.MAX_VALUE)));
        url.b("utmp", pageName == null || pageName.length() == 0 ? "-" : pageName);
        url.b("utmr", referredPage == null || referredPage.length() == 0 ? "-"
                : referredPage);
        url.b("d", a.c);
        url.a((byte) 30);
        k.d().b(url);
    }

    // true when an account is set
    protected boolean b() {
        return b != null;
    }
}
