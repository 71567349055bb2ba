// Stand-in for the host's API: a SYSTEM of the AUTOSAR model.
package dreisoft.tresos.tresosdb.api.model.v2.systemtemplate;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface ISystem extends IEntity {
    String getEcuExtractVersion();
}
