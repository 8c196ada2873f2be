/*
 * Helpers for joining and splitting string lists, comparing two lists, trimming decimal strings
 * and reading a stream into text. The join helpers follow different rules. joinWithSeparator puts
 * separators only between items, while covertArraysToString also adds one after the last item.
 * covertStringToArrays drops the empty pieces such a trailing separator would leave. Several list
 * helpers return null, not an empty list, for empty input or empty results.
 */
package com.alritro.machao.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class StringUtils {

    /**
     * ["a","b","c"] with "," gives "a,b,c"; an empty list gives "".
     */
    public static String joinWithSeparator(ArrayList<String> stringCollection, String separator) {
        StringBuilder joinedString = new StringBuilder();
        for (int i = 0, count = stringCollection.size(); i < count; i++) {
            if (i == 0) {
                joinedString.append(stringCollection.get(i));
            } else {
                joinedString.append(separator);
                joinedString.append(stringCollection.get(i));
            }
        }
        return joinedString.toString();
    }

    /**
     * Reads until end of stream and decodes with the platform default charset; the stream is left
     * open for the caller.
     */
    public static String fromInputStream(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        return new String(data);
    }

    public static String covertArraysToString(ArrayList<String> datas, String sperate) {
        if (datas == null  || datas.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A separator follows every item, so ["a","b"] with ";" gives "a;b;".
        for (String data : datas) {
            sb.append(data);
            sb.append(sperate);
        }
        return sb.toString();
    }

    public static ArrayList<String> covertStringToArrays(String line, String sperate) {
        if (line == null  || line.length() == 0) {
            return null;
        }
        if (sperate == null  || sperate.length() == 0) {
            return null;
        }
        // split treats sperate as a regular expression, so characters such as "." or "|" need
        // escaping.
        String[] items = line.split(sperate);
        if (line == null  || items.length == 0) {
            return null;
        }

        ArrayList<String> arrt = new ArrayList<String>();
        // Empty pieces are dropped: "a;;b;" with ";" gives ["a","b"].
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (item != null && item.length() != 0) {
                arrt.add(item);
            }
        }
        return arrt;
    }

    public static ArrayList<String> findOverLapString(ArrayList<String> array1, ArrayList<String> array2) {
        if (array1 == null || array1.size() == 0) {
            return null;
        }
        if (array2 == null  || array2.size() == 0) {
            return null;
        }

        ArrayList<String> overLap = new ArrayList<String>();
        // The result keeps array2's order and repeats any duplicates it holds; it is null when
        // nothing overlaps.
        for (String line2 : array2) {
            if (line2 != null && line2.length() != 0) {
                if (array1.contains(line2)) {
                    overLap.add(line2);
                }
            }
        }
        if (overLap.size() == 0) {
            return null;
        }
        return overLap;
    }


    /**
     * Produces one flag per arr1 position, true where that item also appears in arr2; a null arr2
     * gives all false.
     */
    public static boolean[] getCheckItems(ArrayList<String> arr1, ArrayList<String> arr2) {
        if (arr1 == null) {
            return null;
        }
        if (arr1.size() == 0) {
            return null;
        }
        boolean[] checkArray = new boolean[arr1.size()];
        int i = 0;
        for (String string : arr1) {
            boolean checked = false;
            if (arr2 != null && arr2.contains(string)) {
                checked = true;
            }
            checkArray[i++] = checked;
        }
        return checkArray;
    }


    public static String  subZeroAndDot(String s){
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros;
        // "1.500" becomes "1.5", and "2.000" loses its zeros and then the dot to become "2".
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
