/*
 * Stand-in for the UC (9you) game SDK's parameter map (the SDK is not part of this build).
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
