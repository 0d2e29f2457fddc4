/*
 * Builds a parenthesised, quoted SQL IN list.
 */
package com.ralvozo.android.util;

public class SqlUtils {

    /**
     * For example, args "a" and "O'Neil" give ('a','O''Neil'), and no args give (). A null from
     * toString becomes the text null, and the capacity is only a starting size.
     */
    public static <T> String buildInArguments(CollectionUtils.Function<T, String> toString, T... args) {
        StringBuilder sBuilder = new StringBuilder(4 * args.length + 2);
        sBuilder.append("(");

        boolean first = true;
        for (T arg : args) {
            if (!first) {
                sBuilder.append(",");
            }
            first = false;

            // single quotes are doubled so a value can't end the SQL literal
            String value = String.valueOf(toString.apply(arg));
            sBuilder.append("'").append(value.replace("'", "''")).append("'");
        }

        sBuilder.append(")");
        return sBuilder.toString();
    }

}
