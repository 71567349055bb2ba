// Stand-in for the host's API: the context that the host hands to each XPath function.
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public class CurrentContext {
    private final DCtxt dCtxt;

    public CurrentContext(DCtxt dCtxt) {
        this.dCtxt = dCtxt;
    }

    public DCtxt getDCtxt() {
        return dCtxt;
    }
}
