package com.fbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PubnubTest {

    static class Receiver implements Callback {
        final CountDownLatch connected = new CountDownLatch(1);
        final BlockingQueue<Object> messages = new LinkedBlockingQueue<Object>();

        public boolean subscribeCallback(String channel, Object message) {
            messages.add(channel + ":" + message);
            return true;
        }

        public void connectCallback(String channel) {
            connected.countDown();
        }

        public boolean presenceCallback(String channel, Object message) {
            return true;
        }

        public void errorCallback(String channel, Object message) {
        }

        public void disconnectCallback(String channel) {
        }

        public void reconnectCallback(String channel) {
        }
    }

    private Thread subscribe(final Pubnub pubnub, final String channel, Receiver receiver) throws Exception {
        Thread thread = new Thread(() -> pubnub.subscribe(channel, receiver));
        thread.start();
        assertTrue(receiver.connected.await(5, TimeUnit.SECONDS));
        return thread;
    }

    @Test
    public void messageReachesSubscribersOfItsChannelOnly() throws Exception {
        Pubnub app = new Pubnub("pub", "sub", "secret", "", false);
        Receiver room1 = new Receiver();
        Receiver room2 = new Receiver();
        Thread thread1 = subscribe(app, "chats/1", room1);
        Thread thread2 = subscribe(app, "chats/2", room2);

        new Pubnub("pub", "sub", "secret", "", false).publish("chats/1", "hello", null);

        assertEquals("chats/1:hello", room1.messages.poll(5, TimeUnit.SECONDS));
        assertNull(room2.messages.poll(200, TimeUnit.MILLISECONDS));

        for (String channel : new String[] { "chats/1", "chats/2" }) {
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("channel", channel);
            app.unsubscribe(args);
        }
        thread1.join(5000);
        thread2.join(5000);
        assertFalse(thread1.isAlive() || thread2.isAlive());
    }
}
