package com.alnovio.cooperation.content.bean;

/**
 * Data of the back end's pay notify answer.
 */
public class PayNotifyInfo {
}
