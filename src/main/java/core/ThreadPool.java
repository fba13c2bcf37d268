package core;

import java.util.Vector;

/**
 * The threads the call flow has started and not yet finished. Each thread adds itself before it
 * starts and removes itself when it has run or was interrupted.
 */
public class ThreadPool extends Vector<Thread> {

    public int count() {
        return size();
    }
}
