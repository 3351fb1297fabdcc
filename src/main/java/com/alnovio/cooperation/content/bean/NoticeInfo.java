/*
 * A notice's targets and content; it has getters only, so an answer parser fills it.
 */
package com.alnovio.cooperation.content.bean;

/**
 * Data of the back end's operations notice: shown when it targets this game and channel.
 */
public class NoticeInfo {
    /**
     * Both id lists start as empty arrays rather than null, so a notice with no ids listed yields
     * length 0.
     */
    private String[] gameIds = new String[0];
    private String[] chnlIds = new String[0];
    private String title;
    private String htmlText;

    public String[] getGameIds() {
        return gameIds;
    }

    public String[] getChnlIds() {
        return chnlIds;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlText() {
        return htmlText;
    }
}
