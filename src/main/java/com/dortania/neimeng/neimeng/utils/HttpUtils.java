/*
 * Holds the server API endpoint address as one public static string.
 */
package com.dortania.neimeng.neimeng.utils;

public class HttpUtils {

    public static String Http = "http://api.example:8889/api.aspx";

}
