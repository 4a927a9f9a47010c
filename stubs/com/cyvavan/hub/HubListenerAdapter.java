/* Stand-in for the absent com.cyvavan framework: empty HubListener to subclass. Written from its callers in this project. */
package com.cyvavan.hub;

public class HubListenerAdapter<T> implements HubListener<T> {
}
