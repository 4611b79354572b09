/*
 * Drives the messenger through its static append methods and the singleton's poll, isEmpty and
 * clear, checking the order in which messages come back out. Every test shares one JVM-wide queue,
 * so each one that appends polls or clears it back to empty before it ends; a leftover message
 * would break the next test's null checks.
 */
package com.lanvebex.profilermessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * {@code PCSProfilerMessengerTest} class checks the jobs of {@link PCSProfilerMessenger}.
 * The messenger keeps static state for the life of the JVM: the methods run in name order,
 * and only the first one runs before {@code retrieveMessenger()} builds the singleton.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PCSProfilerMessengerTest {

    @Test
    public void test1_messagesBeforeMessengerAreBufferedThenMovedAheadOfNextAppend() {
        PCSProfilerMessenger.appendToQueue("early1");
        // A null appended before the messenger exists is expected to vanish, since the polls below
        // return only early1, early2 and late.
        PCSProfilerMessenger.appendToQueue(null);
        PCSProfilerMessenger.appendToQueueThreadMessage("early2");
        PCSProfilerMessenger messenger = PCSProfilerMessenger.retrieveMessenger();
        // The backlog stays in the Local Queue until the next append.
        assertTrue(messenger.isEmpty());
        PCSProfilerMessenger.appendToQueue("late");
        // The backlog is expected to come out ahead of the append that released it.
        assertEquals("early1", messenger.poll());
        assertEquals("early2", messenger.poll());
        assertEquals("late", messenger.poll());
        assertNull(messenger.poll());
    }

    @Test
    public void test2_retrieveMessengerReturnsTheSameInstance() {
        assertSame(PCSProfilerMessenger.retrieveMessenger(), PCSProfilerMessenger.retrieveMessenger());
    }

    @Test
    public void test3_appendedMessagesArePolledFirstInFirstOut() {
        PCSProfilerMessenger messenger = PCSProfilerMessenger.retrieveMessenger();
        PCSProfilerMessenger.appendToQueue("first");
        // Both append methods feed the same queue, in call order.
        PCSProfilerMessenger.appendToQueueThreadMessage("second");
        assertFalse(messenger.isEmpty());
        assertEquals("first", messenger.poll());
        assertEquals("second", messenger.poll());
        assertNull(messenger.poll());
        assertTrue(messenger.isEmpty());
    }

    @Test
    public void test4_clearEmptiesTheQueue() {
        PCSProfilerMessenger messenger = PCSProfilerMessenger.retrieveMessenger();
        PCSProfilerMessenger.appendToQueue("dropped");
        // The true result is asserted only when the queue held a message.
        assertTrue(messenger.clear());
        assertTrue(messenger.isEmpty());
        assertNull(messenger.poll());
    }

    @Test
    public void test5_nullMessageIsRefusedAndTheQueueKeepsItsMessages() {
        PCSProfilerMessenger messenger = PCSProfilerMessenger.retrieveMessenger();
        PCSProfilerMessenger.appendToQueue("kept");
        PCSProfilerMessenger.appendToQueue(null);
        // Neither null append may add an entry or push out "kept".
        PCSProfilerMessenger.appendToQueueThreadMessage(null);
        assertEquals("kept", messenger.poll());
        assertNull(messenger.poll());
    }
}
