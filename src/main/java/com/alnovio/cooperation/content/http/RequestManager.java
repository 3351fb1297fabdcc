package com.alnovio.cooperation.content.http;

public class RequestManager {

    private static RequestManager instance = new RequestManager();
    private HttpCall call = new OkHttpCall();
    private String game_key;
    public String getGame_key() {
        return game_key+"YOUR_SIGN_KEY_SUFFIX";
    }

    public void setGame_key(String game_key) {
        this.game_key = game_key;
    }

    public String getSecret() {
        return secret;
    }

    private String secret=Thread.currentThread().getName();

    private RequestManager(){
        String name="main";
        Thread.currentThread().setName(name);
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

    public <T> void addRequest(com.alnovio.cooperation.content.http.Request<T> request, Object tag){
        call.sendRequest(request,tag);
    }


}
