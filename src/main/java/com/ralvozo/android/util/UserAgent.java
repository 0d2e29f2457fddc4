/*
 * Returns one of three fixed desktop browser User-Agent strings, picked at random on each call
 * from one shared Random.
 */
package com.ralvozo.android.util;

import java.util.Random;

/**
 * Browser User-Agent strings.
 */
public class UserAgent {

    private static final String[] USER_AGENTS = {
            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_5) AppleWebKit/537.78.2 (KHTML, like Gecko) Version/7.0.6 Safari/537.78.2",
            "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:32.0) Gecko/20100101 Firefox/32.0"
    };

    private static final Random sRandom = new Random();

    public static String random() {
        // nextInt(length) gives an index from 0 to length - 1.
        return USER_AGENTS[sRandom.nextInt(USER_AGENTS.length)];
    }
}
