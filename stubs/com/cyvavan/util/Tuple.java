/* Stand-in for the absent com.cyvavan framework: a pair of values. Written from its callers in this project. */
package com.cyvavan.util;

public class Tuple<A, B> {
    public A a;
    public B b;

    public Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
