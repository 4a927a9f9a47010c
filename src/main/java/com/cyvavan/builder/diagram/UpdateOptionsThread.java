/*
 * Loops forever: it runs the pane's _updateOptions and then waits on its lock. If
 * bStopUpdateOptions was set during a pass, it skips the wait and starts over. Exceptions,
 * including an interrupt, are swallowed.
 */
package com.cyvavan.builder.diagram;

class UpdateOptionsThread extends Thread {
    final DiagramLayeredPane diagramLayeredPane; // outer object
    UpdateOptionsThread(DiagramLayeredPane diagramLayeredPane) {
        super();
        this.diagramLayeredPane = diagramLayeredPane;
    }
    public void run() {
        for (;;) {
            try {
                diagramLayeredPane.bStopUpdateOptions = false;
                diagramLayeredPane._updateOptions();
                
                synchronized (diagramLayeredPane.lock) {
                    if (diagramLayeredPane.bStopUpdateOptions) continue;
                    diagramLayeredPane.lock.wait();
                }
            }
            catch (Exception e) {
            }
        }
    }
}
