/*
 * Bounded single-producer, single-consumer queue stored in the AtomicReferenceArray it extends,
 * with its length taken from h_2.a(capacity). Each side advances its own long index, and slots are
 * found by masking that index with length() - 1, where a null slot means free. offer writes the
 * element before publishing the producer index. poll advances the consumer index and then nulls
 * the slot, which frees it for the producer. lookAheadLimit is a plain field used only by offer,
 * so only one thread may offer.
 */
package queue;

import di.d_2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import ji.h_2;

public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements d_2<E> {
    private static final long serialVersionUID = -1296597691183856449L;

    final int mask;

    final int lookAheadStep;

    /**
     * Read once at class load from a system property, defaulting to 4096.
     */
    private static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    final AtomicLong producerIndex;
    long lookAheadLimit;
    final AtomicLong consumerIndex;

    public SpscArrayQueue(int capacity) {
        super(h_2.a(capacity));
        mask = length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        // For example, capacity 64 gives a step of 16, and capacity 100000 gives min(25000, 4096)
        // = 4096.
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    int elementIndex(long index) {
        // Casting first and then masking keeps the result within 0..mask; with mask 63, index 70
        // maps to slot 6.
        return (int)index & mask;
    }

    int maskedIndex(long index, int mask) {
        return (int)index & mask;
    }

    @Override
    public void clear() {
        // Drains through poll, so it must run on the consumer thread.
        while (poll() != null || !isEmpty()) {
            // continue
        }
    }

    E elementAt(int index) {
        return get(index);
    }

    void setConsumerIndex(long v) {
        consumerIndex.lazySet(v);
    }

    void setElement(int offset, E e) {
        lazySet(offset, e);
    }

    void setProducerIndex(long v) {
        producerIndex.lazySet(v);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(E e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        final int m = mask;
        final long index = producerIndex.get();
        int seq = maskedIndex(index, m);

        // When the slot lookAheadStep ahead is free, the slots before it are free too;
        // otherwise only the current slot is checked.
        if (index >= lookAheadLimit) {
            // With step 16 and mask 63, the offer at index 0 finds slot 16 empty and sets the
            // limit to 16, so the offers at indexes 1 to 15 skip this check.
            long lookAheadElementOffset = index + lookAheadStep;
            if (null == elementAt(maskedIndex(lookAheadElementOffset, m))) {
                lookAheadLimit = lookAheadElementOffset;
            } else {
                if (null != elementAt(seq)) {
                    return false;
                }
            }
        }

        setElement(seq, e);
        setProducerIndex(index + 1);
        return true;
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        int seq = elementIndex(consumerIndex);

        E e = elementAt(seq);
        if (null == e) {
            return null;
        }

        setConsumerIndex(consumerIndex + 1);
        setElement(seq, null);
        return e;
    }
}
