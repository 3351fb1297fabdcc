/*
 * Stand-in for the UC (9you) game SDK's event receiver (the SDK is not part of this build): the
 * game subclasses it with @Subscribe methods, which the SDK calls by reflection.
 */
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
