/*
 * Stand-in for the UC (9you) game SDK's screen orientation (the SDK is not part of this build).
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE
}
