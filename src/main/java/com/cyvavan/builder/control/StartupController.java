package com.cyvavan.builder.control;

/**
 * A second entry point that behaves the same as Startup.main.
 */
public class StartupController {
    
    /**
     * Main for startup.
     */
    public static void main(String[] args) throws Exception {
        new Startup(args);
        // keep application alive
        for (;;) { Thread.sleep(60000);	}
    }	
}
