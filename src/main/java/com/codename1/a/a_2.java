/*
 * Keeps one static tracker that holds an account and a domain, and turns a page name plus a
 * referring page into a request that is queued for sending. init must run before any hit is sent.
 */
package com.codename1.a;

import com.codename1.e.d;
import com.codename1.e.k;

/**
 * Sends page hits to the analytics service.
 */
public class a_2 {
    private static a_2 instance;
    private String account;
    private String domain;
    private static boolean failSilently = true;

    /**
     * Sets the tracker's account and domain
     */
    public static void init(String account, String domain) {
        instance = new a_2();
        instance.account = account;
        instance.domain = domain;
    }

    /**
     * Returns true if a tracker with an account is set
     */
    public static boolean a() {
        // Returns false before init or when init was given a null account.
        return instance != null && instance.b();
    }

    /**
     * Sends a hit with the given page name and referring page
     */
    public static void a(String pageName, String referredPage) {
        // Throws NullPointerException if init never ran; check a() first.
        instance.b(pageName, referredPage);
    }

    protected void b(String pageName, String referredPage) {
        d request = new d();
        final String analyticsHost = "https://codename-one.appspot.com/anal";
        request.c(analyticsHost);
        request.a(false);
        request.c(failSilently);
        request.b("guid", "ON");
        request.b("utmac", instance.account);
        // Taking the current millis modulo Integer.MAX_VALUE always fits in an int.
        request.b("utmn", Integer.toString((int) (System.currentTimeMillis() % Integer.MAX_VALUE)));
        // A null or empty page name is sent as "-"; the referring page below works the same way.
        request.b("utmp", pageName == null || pageName.length() == 0 ? "-" : pageName);
        request.b("utmr", referredPage == null || referredPage.length() == 0 ? "-"
                : referredPage);
        request.b("d", instance.domain);
        request.a((byte) 30);
        k.d().b(request);
    }

    // true when an account is set
    protected boolean b() {
        return account != null;
    }
}
