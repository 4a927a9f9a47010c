package com.cyvavan.builder.control;

/**
 * A second entry point: it runs Startup.main.
 */
public class StartupController {
    
    /**
     * Main for startup.
     */
    public static void main(String[] args) throws Exception {
        Startup.main(args);
    }	
}
