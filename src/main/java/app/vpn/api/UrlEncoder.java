/*
 * URL-encodes the text inside double quotes in a URL's query while leaving the quotes and
 * everything outside them as written. This lets a JSON object placed in a query parameter keep its
 * structure.
 */
package app.vpn.api;

import app.util2.StringUtils;

import logging.Logger;

public class UrlEncoder {
    private static final Logger log = Logger.getLogger(UrlEncoder.class);

    // splits at unescaped double quotes
    private static String[] splitByQuote(String str) {
        log.verbose("jsonSplit str = %s ", str);
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        int[] quatePos = new int[(str.length() >> 1) + 1];
        int quateCount = 0;
        // Holds the position of the last backslash that starts an escape. A backslash right after
        // it is the escaped one and is not recorded. So the quote in \" is skipped, while the
        // quote in \\" still counts.
        int backslashPos = -1;
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            switch (ch) {
                case '\\':
                    if (i != backslashPos + 1) {
                        backslashPos = i;
                    }
                    break;
                case '"':
                    if (i != backslashPos + 1) {
                        quatePos[quateCount] = i;
                        ++quateCount;
                    }
                    break;
            }
        }
        // An empty string or one with no unescaped quote gives null, which the caller treats as
        // nothing to encode.
        if (quateCount == 0) {
            return null;
        }
        // n quotes give n+1 pieces, and with balanced quotes the odd indexes are the quoted text.
        // For example a"b"c splits into a, b, c.
        String[] result = new String[quateCount + 1];
        result[0] = str.substring(0, quatePos[0]);
        int endIndex = quateCount - 1;
        for (int i = 0; i < endIndex; ++i) {
            result[i + 1] = str.substring(quatePos[i] + 1, quatePos[i + 1]);
        }
        result[endIndex + 1] = str.substring(quatePos[endIndex] + 1);
        return result;
    }

    // url-encodes only the quoted parts of the query, leaving the JSON structure as is
    public static String encodeQueryExtend(String url) {
        log.verbose("urlEncodeExtend url = %s ", url);
        // Only the text after the first '?' is split, so the path part is never changed. A URL
        // without '?' is returned as is.
        int queryPos = url.indexOf('?');
        if (queryPos == -1) {
            return url;
        }
        String prefix = url.substring(0, queryPos);
        String query = url.substring(queryPos + 1);
        String[] splits = splitByQuote(query);
        if (splits == null) {
            return url;
        }
        // For p={"k":"v w"} the pieces are p={, k, :, v w, }. Only k and v w go through urlEncode,
        // and rejoining puts a quote before every piece after the first, which restores the
        // original quotes.
        for (int i = 1; i < splits.length; i += 2) {
            splits[i] = StringUtils.urlEncode(splits[i]);
        }
        StringBuilder sb = new StringBuilder(prefix + "?" + splits[0]);
        for (int i = 1; i < splits.length; ++i) {
            sb.append('"');
            sb.append(splits[i]);
        }
        return sb.toString();
    }

}
