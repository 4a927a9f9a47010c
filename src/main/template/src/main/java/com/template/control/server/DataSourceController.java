/*
 * Holds a fixed pool of four threads for loading the server root's hubs. loadServerRoot shuts the
 * pool down and then waits up to ten minutes for the submitted work to finish.
 */
package com.template.control.server;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.cyvavan.hub.*;
import com.cyvavan.object.*;
import com.cyvavan.util.*;

import com.template.model.oa.*;
import com.template.model.oa.cs.ServerRoot;
import com.template.model.oa.filter.*;

/**
 * Loads the server root's hubs from the database, each in its own task.
 */
public class DataSourceController {
    private static Logger LOG = Logger.getLogger(DataSourceController.class.getName());

    /**
     * Once loadServerRoot has shut it down, the pool accepts no new tasks.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(4);
    private final AtomicInteger aiExecutor = new AtomicInteger();
    private final ArrayList<String> alExecutorService = new ArrayList<String>();
    private final ArrayList<String> alSelectError = new ArrayList<String>();
    private boolean bUsingDatabase = true;

    public boolean isUsingDatabase() {
        return bUsingDatabase;
    }

    public void loadServerRoot(final ServerRoot serverRoot) throws Exception {
        /*$$Start: DatasourceController.loadServerRoot $$*/
        /*$$End: DatasourceController.loadServerRoot $$*/
        executorService.shutdown();
        // awaitTermination returns false rather than throwing when the ten minutes pass, so the
        // method can return while tasks still run.
        executorService.awaitTermination(10, TimeUnit.MINUTES);
    }

    /**
     * Passes the query and order-by text straight to the hub's own select.
     */
    protected void select(Hub hub, String query, String orderBy) {
        hub.select(query, orderBy);
    }
}
