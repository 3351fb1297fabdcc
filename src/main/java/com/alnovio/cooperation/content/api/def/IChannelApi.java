/*
 * Holds who the current run and user are: the cpId, game and channel ids, the plug-in's own
 * session and uid, and the channel's session and uid, each with a getter and a setter.
 */
package com.alnovio.cooperation.content.api.def;

public interface IChannelApi extends IApiWrapping {
    void setupChannelInfo();

    String getCpId();

    String getGameId();

    String getChnlId();

    String getSuperSdkSession();

    String getChnlSession();

    String getUid();

    String getChnlUid();

    void setCpId(String cpId);

    void setGameId(String gameId);

    void setChnlId(String chnlId);

    void setSuperSdkSession(String superSdkSession);

    void setChnlSession(String chnlSession);

    void setUid(String userId);

    void setChnlUid(String chnlUid);
}
