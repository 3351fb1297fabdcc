/*
 * Stand-in for the UC (9you) game SDK's not-initialised error (the SDK is not part of this build).
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
