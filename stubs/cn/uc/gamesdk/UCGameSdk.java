/*
 * Stand-in for the UC (9you) game SDK (not part of this build). It answers through events: each
 * registered receiver's @Subscribe method for the event is called by reflection on the main
 * looper. Init answers event 1; sign-in event 4 with a session for the run's user; pay answers
 * event 8 (the user left the pay page unpaid) unless a test sets it paid (standin.ChannelSdk),
 * then event 7 (order created); logout answers event 13; exit event 15.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import standin.ChannelSdk;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private String user;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        ChannelSdk.record("JIUYOU init " + params.get("gameParams"));
        send(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        user = ChannelSdk.userId(activity);
        ChannelSdk.record("JIUYOU login user=" + user);
        send(4, ChannelSdk.token(user));
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ChannelSdk.record("JIUYOU logout user=" + user);
        user = null;
        send(13);
    }

    public void pay(Activity activity, SDKParams params) {
        ChannelSdk.record("JIUYOU pay order=" + params.get("cpOrderId") + " amount=" + params.get("amount")
                + " accountId=" + params.get("accountId") + " notifyUrl=" + params.get("notifyUrl")
                + " sign=" + params.get("sign") + " signType=" + params.get("signType"));
        send(ChannelSdk.isPaid() ? 7 : 8, new OrderInfo(String.valueOf(params.get("cpOrderId"))));
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ChannelSdk.record("JIUYOU exit");
        send(15, "exit");
    }

    /** Calls each registered receiver's @Subscribe(event) method with the arguments, on the main looper. */
    private void send(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event || method.getParameterTypes().length != args.length) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        method.invoke(receiver, args);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
