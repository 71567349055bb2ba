// Stand-in for the host's API: an element of the AUTOSAR model.
package dreisoft.tresos.tresosdb.api.model;

public interface IEntity {
    String getCustomAttribute(String key);
}
