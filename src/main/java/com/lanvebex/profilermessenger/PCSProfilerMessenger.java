package com.lanvebex.profilermessenger;

import java.lang.reflect.Method;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * {@code PCSProfilerMessenger} class is in charge of the Local Queue Access
 * and its extension to the Global Queue.
 */
public final class PCSProfilerMessenger {
    /**
     * The Local Queue buffering messages until the Global Queue is defined.
     */
    private static Object _localQueue = null;
    /**
     * The Global Multi-Threads Queue.
     */
    private static Object _globalQueue;
    /**
     * The Singleton relative messenger.
     */
    private static PCSProfilerMessenger _pSingleMessenger;
    /**
     * The Java Concurent Linked Queue Class (java.util.concurrent.ConcurrentLinkedQueue)
     */
    private static Class clqClass, localclqClass;
    /**
     * The reflected Concurent Linked Queue methods.
     */
    private static Method method_offer, method_poll, method_isEmpty, method_clear, method_addall, local_method_offer, local_method_toArray;
    /**
     * The local Instanceof PCSProfilerMessenger Log Debug.
     */
    private static final XLogger _log = XLoggerFactory.getXLogger(PCSProfilerMessenger.class);

    static {
        // If this lookup fails, local_method_offer stays null. Appends made before the singleton
        // exists then throw inside their try, and the exception is only logged.
        try {
            localclqClass = Class.forName("java.util.concurrent.ConcurrentLinkedQueue");
            Class[] offerParamTypes = {Class.forName("java.lang.Object")};
            local_method_offer = localclqClass.getMethod("offer", offerParamTypes);
            local_method_toArray = localclqClass.getMethod("toArray", null);
        } catch (Exception e) {
            _log.catching(e);
        }

    }


    /**
     * Instanciated contructor in charge to create the Gobal Queue and resolve its methods.
     */
    private PCSProfilerMessenger() {
        try {
            clqClass = Class.forName("java.util.concurrent.ConcurrentLinkedQueue");
            // _globalQueue is set before the methods are looked up. If a later lookup fails,
            // appends take the global branch, and the null checks below skip the offer.
            _globalQueue = clqClass.newInstance();
            Class[] offerParamTypes = {Class.forName("java.lang.Object")};
            Class[] addAllParamTypes = {Class.forName("java.util.Collection")};
            method_offer = clqClass.getMethod("offer", offerParamTypes);
            method_poll = clqClass.getMethod("poll", null);
            method_isEmpty = clqClass.getMethod("isEmpty", null);
            method_clear = clqClass.getMethod("clear", null);
            method_addall = clqClass.getMethod("addAll", addAllParamTypes);
        } catch (Exception e) {
            _log.catching(e);
        }
    }

    /**
     * Singleton CallBack return.
     */
    public static synchronized PCSProfilerMessenger retrieveMessenger() {
        // This method and the append methods lock the same class monitor. The constructor
        // therefore never runs while a message is being appended.
        if (_pSingleMessenger == null) {
            _pSingleMessenger = new PCSProfilerMessenger();
        }

        return _pSingleMessenger;
    }

    /**
     * Append to the Queue the following given string.
     * If the Global Queue is not yet defined, the message is added
     * in the Local Queue.
     * This {@code _localQueue} is forceFully copied to the Global Queue
     * when this one is defined.
     *
     * @param msg the given message to appen to the Global Queue.
     */
    public static synchronized void appendToQueue(String msg) {
        // Messages go to the local queue until retrieveMessenger() first builds the singleton.
        // Only the constructor ever sets _globalQueue.
        if (_globalQueue == null) {
            try {
                if (_localQueue == null) {
                    // The local queue is created lazily on the first message, and again after a
                    // drain has set it to null.
                    _localQueue = localclqClass.newInstance();
                }
                Object[] args = {msg};
                local_method_offer.invoke(_localQueue, args);
            } catch (Exception e) {
                _log.catching(e);
            }
            return;
        }
        try {
            // The local backlog is moved into the global queue before the new message, so earlier
            // messages stay ahead of it. The local queue is dropped only after addAll returns. If
            // addAll throws, the backlog is kept and retried on the next call.
            if (_localQueue != null) {
                if (method_addall != null) {
                    Object[] args = {_localQueue};
                    method_addall.invoke(_globalQueue, args);
                    _localQueue = null;
                }
            }

            Object[] args = {msg};
            if (method_offer != null) {
                method_offer.invoke(_globalQueue, args);
            }
        } catch (Exception e) {
            _log.catching(e);
        }
    }

    /**
     * Same flow as appendToQueue: buffer locally before the singleton exists, then drain and
     * offer.
     */
    public static synchronized void appendToQueueThreadMessage(String msg) {
        if (_globalQueue == null) {
            try {
                if (_localQueue == null) {
                    _localQueue = localclqClass.newInstance();
                }
                Object[] args = {msg};
                local_method_offer.invoke(_localQueue, args);
            } catch (Exception e) {
                _log.catching(e);
            }
            return;
        }
        try {
            if (_localQueue != null) {
                if (method_addall != null) {
                    Object[] args = {_localQueue};
                    method_addall.invoke(_globalQueue, args);
                    _localQueue = null;
                }
            }

            Object[] args = {msg};
            if (method_offer != null) {
                method_offer.invoke(_globalQueue, args);
            }
        } catch (Exception e) {
            _log.catching(e);
        }

    }

    public String poll() {
        String response = null;
        try {
            // Null means the queue was empty or the reflective call failed.
            response = (String) method_poll.invoke(_globalQueue, null);
        } catch (Exception e) {
            _log.catching(e);
        }
        return response;
    }

    public boolean isEmpty() {
        boolean response = false;
        try {
            // Returns false when the reflective call fails, the same as for a non-empty queue.
            response = (Boolean) method_isEmpty.invoke(_globalQueue, null);
        } catch (Exception e) {
            _log.catching(e);
        }
        return response;
    }

    public boolean clear() {
        boolean response = false;
        try {
            method_clear.invoke(_globalQueue, null);
            response = true;
        } catch (Exception e) {
            _log.catching(e);
        }
        return response;
    }
}
