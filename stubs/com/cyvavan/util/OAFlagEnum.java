/* Stand-in for the absent com.cyvavan framework: a three way flag. Written from its callers in this project. */
package com.cyvavan.util;

public enum OAFlagEnum {
    True, False, Either
}
