/*
 * Stand-in for the UC (9you) game SDK's missing-activity error (the SDK is not part of this build).
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
