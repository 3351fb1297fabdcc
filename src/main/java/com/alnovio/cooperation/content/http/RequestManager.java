/*
 * Keeps one process-wide request manager that forwards sending, cancelling and timeout updates to
 * a single OkHttpCall, and stores the game key that request signing reads. The instance is built
 * eagerly when the class loads.
 */
package com.alnovio.cooperation.content.http;

public class RequestManager {

    private static RequestManager instance = new RequestManager();
    private HttpCall call = new OkHttpCall();
    private String gameKey;
    /**
     * Returns the stored key with a fixed suffix appended, which SdkRequest uses as its signing
     * key; if setGameKey was never called, concatenation gives the text null followed by the
     * suffix.
     */
    public String getGameKey() {
        return gameKey+"YOUR_SIGN_KEY_SUFFIX";
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getSecret() {
        return secret;
    }

    private String secret=Thread.currentThread().getName();

    private RequestManager(){
        Thread.currentThread().setName("main");
    }
    public void updateTimeOut(){
        call.updateTimeOut();
    }

    public static RequestManager getInstance(){
        return instance;
    }

    public void cancel(Object tag){
        call.cancel(tag);
    }

    public void cancelAll(){
        call.cancelAll();
    }

    /**
     * The tag is what cancel(tag) later matches, so requests meant to be cancelled together should
     * share one tag.
     */
    public <T> void addRequest(com.alnovio.cooperation.content.http.Request<T> request, Object tag){
        call.sendRequest(request,tag);
    }


}
