package com.template.model.oa.propertypath;

/**
 * Where property paths start: PP.customers().name() gives "customers.name".
 */
public class PP {
    /*$$Start: PPInterface.code $$*/
    /*$$End: PPInterface.code $$*/
}
