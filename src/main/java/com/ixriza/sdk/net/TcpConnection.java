/*
 * Keeps one process-wide TCP connection that connects on an io thread, sends a heartbeat on a
 * timer and posts received messages to EventBus. Results go out through EventBus events: connect,
 * reconnect, disconnect, per-send results and errors. applyConfig must run before connect, because
 * connect reads host and port from this instance's fields. Failures during connect or receive go
 * to reconnect, which retries up to three times. The closing flag lets a deliberate disconnect
 * suppress one reconnect attempt.
 */
package com.ixriza.sdk.net;

import android.util.Log;

import com.ixriza.sdk.net.event.SocketConnectedEvent;
import com.ixriza.sdk.error.ErrorCode;
import com.ixriza.sdk.error.ErrorHolder;
import com.ixriza.sdk.error.ErrorInfo;
import com.ixriza.sdk.net.event.SocketDisconnectedEvent;
import com.ixriza.sdk.net.event.SocketReconnectedEvent;
import com.ixriza.sdk.error.ThrowableWrapper;

import io.netty.channel.ChannelOption;
import io.reactivex.netty.channel.Connection;
import io.reactivex.netty.protocol.tcp.client.TcpClient;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * TCP 连接
 *
 */
public class TcpConnection {
    private static final String TAG = TcpConnection.class.getName();
    private String host;
    private int port;
    private int heartbeatCmd;
    private long heartbeatInterval;

    private Connection<Message, Message> connection;
    private Subscription heartbeatSubscription;
    private ErrorHolder dispatcher;
    /**
     * Tells onCompleted whether a successful connection is a first connect or a retry, so the
     * matching event is posted.
     */
    private boolean reconnecting = false;
    private int reconnectCount = 0;
    /**
     * Set by disconnect and cleared by the next reconnect or connect call, so the error caused by
     * closing the socket does not trigger a retry.
     */
    private boolean closing = false;

    private TcpConnection() {

    }

    // 懒汉式单例
    private static class InstanceHolder {
        private static final TcpConnection INSTANCE = new TcpConnection();
    }

    public static TcpConnection getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void applyConfig(ConnectionConfig config) {
        this.host = config.getHost();
        this.port = config.getPort();
        this.heartbeatCmd = config.getHeartbeatCmd();
        this.heartbeatInterval = config.getHeartbeatInterval();
    }

    public void connect() {
        // Clears any pending closing flag so that failures on this new connection can trigger
        // retries again.
        closing = false;
        Log.v(TAG, "连接服务器，服务器地址为:" + host + ":" + port);
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Host and port come from the last applyConfig call; without one the address is
                // built from a null host and port 0.
                SocketAddress socketAddress = new InetSocketAddress(host, port);
                connectTo(socketAddress);
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }

    // --------- 网络连接 --------

    /**
     * 连接到指定服务器
     */
    private void connectTo(final SocketAddress socketAddress) {
        Log.v(TAG, "执行连接...");
        TcpClient<Message, Message> tcpClient = TcpClientFactory.createClient(socketAddress);
        // Keepalive is enabled and a connect attempt gives up after 5000 ms, which reaches onError
        // and so starts a retry.
        tcpClient.channelOption(ChannelOption.SO_KEEPALIVE, true)
                .channelOption(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000).createConnectionRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Connection<Message, Message>>() {

                    @Override
                    public void onCompleted() {
                        Log.v(TAG, "connect success");
                        // Only a successful connection made during a retry sequence resets the
                        // retry count, so counting continues across consecutive failures.
                        if (reconnecting) {
                            Log.v(TAG, "Tcp重连成功");
                            resetReconnect();
                            EventBus.getDefault().post(new SocketReconnectedEvent());
                        } else {
                            Log.v(TAG, "Tcp连接成功");
                            EventBus.getDefault().post(new SocketConnectedEvent());
                        }
                        // The heartbeat starts after the connection is emitted through onNext, so
                        // connection is set by the time the first heartbeat is sent.
                        startHeartbeat();


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "connect error");
                        e.printStackTrace();
                        EventBus.getDefault().post(new ThrowableWrapper(e));
                        reconnect();
                    }

                    @Override
                    public void onNext(Connection<Message, Message> connection) {
                        TcpConnection.this.connection = connection;
                        startReceiving();
                    }
                });
        Log.v(TAG, "连接执行完毕...");
    }


    private void startReceiving() {
        final Observable<Message> messageObservable = connection.getInput();
        // Input is read on an io thread but delivered on the Android main thread, so EventBus
        // posts of received messages happen there.
        messageObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Message>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.e(TAG, "Receive Data error");
                EventBus.getDefault().post(new ThrowableWrapper(e));
                reconnect();
            }

            @Override
            public void onNext(Message message) {
                Log.v(TAG, "Receive Data: " + message);
                ErrorHolder errorHolder = dispatchMessage(message);
                EventBus.getDefault().post(errorHolder);
            }
        });
    }

    /**
     * Reuses one ErrorHolder across messages, changing its wrapped message each time. A subscriber
     * that keeps the posted object will see it change with the next message. disconnect clears it,
     * so a fresh holder is made after reconnecting.
     */
    private ErrorHolder dispatchMessage(Message msg) {
        if (dispatcher == null) {
            dispatcher = new ErrorHolder();
        }
        dispatcher.setWrapper(msg);
        return dispatcher;
    }

    private void cancelHeartbeat() {
        if (heartbeatSubscription != null && !heartbeatSubscription.isUnsubscribed()) {
            heartbeatSubscription.unsubscribe();
        }
    }

    private void startHeartbeat() {
        // Cancelling first keeps only one interval timer running, even when a reconnect calls this
        // again.
        cancelHeartbeat();
        // The first heartbeat goes out one full interval after connecting, not immediately.
        heartbeatSubscription = Observable.interval(heartbeatInterval, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // A null map makes send build a body that holds only the cmd field.
                send(heartbeatCmd, null);
            }
        });
    }

    /***
     * 重置重连次数
     */
    private void resetReconnect() {
        reconnecting = false;
        reconnectCount = 0;
    }

    public void reconnect() {
        if (closing) {
            closing = false;
            return;
        }
        reconnectCount++;
        // Calls 1 to 3 each retry after 1000 ms. The 4th call in a row resets the count and posts
        // SocketDisconnectedEvent instead.
        if (reconnectCount > 3) {
            resetReconnect();
            EventBus.getDefault().post(new SocketDisconnectedEvent());
            Log.v(TAG, "重连3次失败，Tcp已离线");
            return;
        }
        reconnecting = true;
        Log.v(TAG, "正在第" + reconnectCount + "次重连");
        // After 1000 ms the old connection is closed and the heartbeat stopped before connect runs
        // again. For example, three failed retries span roughly three seconds plus the connect
        // timeouts.
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                if (connection != null) {
                    connection.closeNow();
                }
                cancelHeartbeat();
                connect();
            }
        });
    }

    /**
     * Adds "cmd" to the caller's map, so a map passed in is changed, and a key named cmd in it is
     * replaced. When no connection has been set, the write call throws; the catch block below
     * posts ErrorInfo for that cmd.
     */
    public void send(final int cmd, Map<String, Object> param) {
        try {
            if (param == null) {
                param = new HashMap<>();
            }
            param.put("cmd", cmd);
            Message pk = new Message();
            pk.setBody(new JSONObject(param).toString());
            connection.write(Observable.just(pk)).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {
                    // Heartbeat writes post nothing, so subscribers see results only for their own
                    // commands.
                    if (cmd != heartbeatCmd) {
                        EventBus.getDefault().post(new ErrorCode(cmd));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (cmd != heartbeatCmd) {
                        EventBus.getDefault().post(new ErrorInfo(e, cmd));
                    }
                }

                @Override
                public void onNext(Void aVoid) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ErrorInfo(e, cmd));
        }
    }

    /**
     * Does nothing when no connection is set, which also leaves closing false. Otherwise closing
     * is set before the socket closes, so the receive error that follows is not retried.
     */
    public void disconnect() {
        if (connection != null) {
            closing = true;
            cancelHeartbeat();
            connection.closeNow();
            connection = null;
            dispatcher = null;
        }
    }

}
