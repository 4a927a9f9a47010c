/* Stand-in for the absent com.cyvavan framework: a hub holding the objects of another hub that pass isUsed. Written from its callers in this project. */
package com.cyvavan.hub;

public class FilteredHub<T> extends Hub<T> {
    private final HubFilter<T> filter;

    public FilteredHub(Hub<T> hubMaster) {
        super(hubMaster.getObjectClass());
        filter = new HubFilter<T>(hubMaster, this) {
            @Override
            public boolean isUsed(T obj) {
                return FilteredHub.this.isUsed(obj);
            }
        };
    }

    protected boolean isUsed(Object obj) {
        return true;
    }
    /** A property whose change re-checks the filter. */
    public void addProperty(String prop) {
        filter.addDependentProperty(prop);
    }
    @Override
    public void refresh() {
        if (filter != null) filter.refresh();
        super.refresh();
    }
}
