/* Stand-in for the absent com.cyvavan framework: listener of a Hub's list, active-object and object property events. Written from its callers in this project. */
package com.cyvavan.hub;

public interface HubListener<T> {
    enum InsertLocation { FIRST, LAST }

    /** FIRST or LAST: where a hub puts this listener among its listeners. */
    default void setLocation(InsertLocation loc) {
        synchronized (Hub.listenerLocations) {
            Hub.listenerLocations.put(this, loc);
        }
    }
    default InsertLocation getLocation() {
        synchronized (Hub.listenerLocations) {
            return Hub.listenerLocations.get(this);
        }
    }

    default void beforeAdd(HubEvent<T> e) {}
    default void afterAdd(HubEvent<T> e) {}
    default void beforeInsert(HubEvent<T> e) {}
    default void afterInsert(HubEvent<T> e) {}
    default void beforeRemove(HubEvent<T> e) {}
    default void afterRemove(HubEvent<T> e) {}
    default void beforeRemoveAll(HubEvent<T> e) {}
    default void afterRemoveAll(HubEvent<T> e) {}
    default void afterMove(HubEvent<T> e) {}
    default void afterSort(HubEvent<T> e) {}
    default void beforePropertyChange(HubEvent<T> e) {}
    default void afterPropertyChange(HubEvent<T> e) {}
    default void afterChangeActiveObject(HubEvent<T> e) {}
    default void onNewList(HubEvent<T> e) {}
}
