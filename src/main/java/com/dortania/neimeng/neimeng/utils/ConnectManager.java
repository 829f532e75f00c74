/*
 * Declares a class with no fields or methods.
 */
package com.dortania.neimeng.neimeng.utils;

public class ConnectManager {

}
