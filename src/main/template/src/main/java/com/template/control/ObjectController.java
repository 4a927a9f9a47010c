package com.template.control;

import com.cyvavan.object.*;

import com.template.delegate.ModelDelegate;
import com.template.model.oa.*;

/**
 * Runs once the model is loaded: creates the lookup values that are missing, then the objects'
 * own start code.
 */
public class ObjectController {

    public void start() {
        // autoCreate runs first, so startCustom can rely on the lookup values created there.
        autoCreate();
        startCustom();
    }

    protected void autoCreate() {
        /*$$Start: ObjectController.autoCreate $$*/
        /*$$End: ObjectController.autoCreate $$*/
    }

    protected void startCustom() {
        /*$$Start: ObjectController.startCustom $$*/
        /*$$End: ObjectController.startCustom $$*/
    }
}
