/*
 * Stand-in for the Foyoent SDK's sign-in result; the SDK makes it, the plug-in reads its fields (the SDK is not part of this build).
 */
package com.foyoent.callback;

public class FoyoentLoginResult {
    public String username;
    public String token;
    public String ext;

    public FoyoentLoginResult(String username, String token, String ext) {
        this.username = username;
        this.token = token;
        this.ext = ext;
    }
}
