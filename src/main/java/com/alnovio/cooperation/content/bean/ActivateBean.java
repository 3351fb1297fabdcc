/*
 * Holds the channel named in the activate answer; there is no setter, so it is filled by whatever
 * parses that answer.
 */
package com.alnovio.cooperation.content.bean;

/**
 * Data of the back end's ACTIVATE answer: the channel this install belongs to.
 */
public class ActivateBean {
    private String channel;

    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "ActivateBean{channel=" + channel + "}";
    }
}
