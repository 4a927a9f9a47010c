/*
 * Chooses the run type by matching each argument case-insensitively against STARTUP_TYPES,
 * defaulting to Desktop. It then creates and starts the Controller with that type and the
 * arguments; main then sleeps forever so the application stays alive.
 */
package com.cyvavan.builder.control;

public class Startup {
	public static final int RUNTYPE_Desktop = 0;
	public static final int RUNTYPE_JWS = 1;
	
	/**
	 * Each name's index equals its RUNTYPE constant, so a matched index is used directly as the
	 * run type.
	 */
	public static final String[] STARTUP_TYPES = new String[] {"Desktop", "JWS"};
	public static int runType;
	
	public Startup(String[] args) {
        System.setProperty("sun.java2d.dpiaware", "false");
         
		runType = RUNTYPE_Desktop;
		for (int i=0; args != null && i < args.length; i++) {
		    System.out.println("arg["+i+"] = "+args[i]);
			if (args[i] == null) continue;
			for (int j=0; j<STARTUP_TYPES.length; j++) {
				if (args[i].equalsIgnoreCase(STARTUP_TYPES[j])) {
					// A later matching argument overrides an earlier one; e.g. "jws" gives 1,
					// RUNTYPE_JWS.
					runType = j;
					break;
				}
			}
		}
		Controller controller = new Controller(runType, args);
		controller.start();
	}
	
    /**
     * Main for startup.
     */
    public static void main(String[] args) throws Exception {
        new Startup(args);
        // keep application alive
        for (;;) { Thread.sleep(60000);	}
    }	
}
