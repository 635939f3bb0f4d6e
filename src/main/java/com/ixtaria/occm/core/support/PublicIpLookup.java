/*
 * Looks for an IPv4-shaped address in the text of lookup pages. findPublicIp walks the URL list in
 * order and stops at the first non-empty result, returning an empty string when no page yields a
 * match. For each URL, extractIpFrom fetches the page text and findIpMatches collects the distinct
 * regex matches in it.
 */
package com.ixtaria.occm.core.support;

import net.jalvovia.OkHttpFetcher;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicIpLookup {


    private static final String[] ipServiceUrls = {
            "http://checkip.dyndns.org",
            "http://checkip.com/",
            "https://google.co.uk/?gws_rd=ssl#q=what+is+my+ip+address",
            "http://google.com/?gws_rd=ssl#q=what+is+my+ip+address",
            "http://ip-lookup.net",
            "http://iplocation.net/",
            "http://myexternalip.com/",
            "http://nirsoft.net/show_my_ip_address.php",
            "http://showmemyip.com/",
            "https://whatismyip.com/ip-address-lookup/",
            "https://whatismyip.org",
    };

    public static String findPublicIp() {
        String result = "";

        // The setting occm.publicip.urls (comma-separated) replaces the list, so runs can use a local page.
        String urls = System.getProperty("occm.publicip.urls");
        // The property value is split on commas with no trimming, so spaces around entries stay
        // part of the URLs.
        for (String url : urls != null ? urls.split(",") : ipServiceUrls) {
            result = extractIpFrom(url);

            if (!result.isEmpty()) {
                break;
            }
        }

        return result;
    }

    private static String extractIpFrom(String url) {
        String websiteText = new OkHttpFetcher().fetch(url);
        // Each part allows one to three digits, so the pattern checks shape only and also matches
        // other four-part numeric text such as version strings.
        String ipRegex = "\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b";

        Set<String> ipMatches = findIpMatches(ipRegex, websiteText);

        String message;

        if (ipMatches.size() == 0) {
            message = url + " --> ...";
        } else if (ipMatches.size() == 1) {
            message = url + " --> " + ipMatches.toString();
        } else {
            message = url + " --> " + ipMatches.toString();
        }
        // With several distinct matches, the set's hash order rather than their order on the page
        // decides which one is returned.
        return ipMatches.isEmpty() ? "" : ipMatches.iterator().next();
    }

    private static Set<String> findIpMatches(String regex, String text) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        Set<String> matches = new HashSet<>();

        while (matcher.find()) {
            String match = matcher.group();
            matches.add(match);
        }

        return matches;
    }
}
