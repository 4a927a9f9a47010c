/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.cyvavan.builder.model.oa;

public class TestClassOnly {

}
