package com.alnovio.cooperation.content.bean;

/**
 * An order to notify the back end of.
 */
public class YYBOrderInfo {
}
