// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Transaction keeping the staged writes in memory until commit.
 */
public class DefaultTransaction implements Transaction {

    /** A write staged in a transaction. */
    public interface Action {

        void run() throws IOException;
    }

    private final List<Action> actions = new ArrayList<Action>();

    /** The handle names the transaction; it is not used. */
    public DefaultTransaction(String handle) {
    }

    /** Stages a write, run on the next commit. */
    public void stage(Action action) {
        actions.add(action);
    }

    /** Runs the staged writes in order. */
    @Override
    public void commit() throws IOException {
        try {
            for (Action action : actions) {
                action.run();
            }
        } finally {
            actions.clear();
        }
    }

    @Override
    public void rollback() throws IOException {
        actions.clear();
    }

    @Override
    public void close() throws IOException {
        actions.clear();
    }
}
