package core;

import com.calldorado.android.actionreceiver.chain.AbstractChainReceiver;

/**
 * A named worker that waits while a server search is in progress (woken through
 * {@link AbstractChainReceiver#searchLock} when the search is ready), then runs {@link #onRun()}.
 * An interrupt while waiting runs {@link #onInterrupt()} instead.
 */
public abstract class InterruptibleThread extends Thread {
    private final String label;

    public InterruptibleThread(String label) {
        super(label);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract void onRun();

    public abstract void onInterrupt();

    @Override
    public void run() {
        try {
            synchronized (AbstractChainReceiver.searchLock) {
                while (AbstractChainReceiver.searchInProgress) {
                    AbstractChainReceiver.searchLock.wait();
                }
            }
            onRun();
        } catch (InterruptedException e) {
            onInterrupt();
        }
    }
}
