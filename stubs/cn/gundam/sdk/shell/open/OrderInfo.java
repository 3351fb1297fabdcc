/*
 * Stand-in for the UC (9you) game SDK's order, handed to the pay events (the SDK is not part of
 * this build).
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "order=" + orderId;
    }
}
