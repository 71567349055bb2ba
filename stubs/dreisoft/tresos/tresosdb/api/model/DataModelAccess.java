// Stand-in for the host's API: its data model, over the ECU extract (ARXML) that a DCtxt holds.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.ISystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataModelAccess {
    private static final Pattern INDEXED = Pattern.compile("(.*?)(\\d+)");

    public static <T extends IEntity> T getRootFromAutosarModel(Class<T> type, DCtxt dc) {
        return type.cast(entity(dc.model.getDocumentElement()));
    }

    /** Follows the SHORT-NAMEs of an AUTOSAR path such as "/Package/System"; null where nothing matches. */
    public static IEntity getEntityByASPath(IEntity root, String path) {
        Element element = ((Entity) root).element;
        for (String name : path.split("/")) {
            if (!name.isEmpty() && (element = named(element, name)) == null) {
                return null;
            }
        }
        return entity(element);
    }

    private static IEntity entity(Element element) {
        switch (element.getTagName()) {
            case "AUTOSAR": return new Root(element);
            case "SYSTEM": return new SystemEntity(element);
            default: return new Entity(element);
        }
    }

    /** The element below the parent, and below no other named element, whose SHORT-NAME is the name. */
    private static Element named(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element shortName = nth((Element) node, "SHORT-NAME", "", 0);
                Element found = shortName == null ? named((Element) node, name)
                        : shortName.getTextContent().equals(name) ? (Element) node : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The n-th child element (from 0) with that tag and GID ("" for none); null where there is none. */
    private static Element nth(Element parent, String tag, String gid, int n) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)
                    && ((Element) node).getAttribute("GID").equals(gid) && n-- == 0) {
                return (Element) node;
            }
        }
        return null;
    }

    static class Entity implements IEntity {
        final Element element;

        Entity(Element element) {
            this.element = element;
        }

        /** "AdminDataSd.SdgGid[n].SdGid[m]": the ADMIN-DATA's n-th SDG with that GID, the m-th SD in it. */
        public String getCustomAttribute(String key) {
            String[] parts = key.split("\\.");
            Element found = parts[0].equals("AdminDataSd") ? nth(nth(element, "ADMIN-DATA", "", 0), "SDGS", "", 0) : null;
            for (int i = 1; found != null && i < parts.length; i++) {
                Matcher indexed = INDEXED.matcher(parts[i]);
                found = indexed.matches() ? nth(found, i < parts.length - 1 ? "SDG" : "SD", indexed.group(1),
                        Integer.parseInt(indexed.group(2))) : null;
            }
            return found == null ? null : found.getTextContent();
        }
    }

    static class Root extends Entity implements IAUTOSAR {
        Root(Element element) {
            super(element);
        }
    }

    static class SystemEntity extends Entity implements ISystem {
        SystemEntity(Element element) {
            super(element);
        }

        public String getEcuExtractVersion() {
            Element version = nth(element, "ECU-EXTRACT-VERSION", "", 0);
            return version == null ? null : version.getTextContent();
        }
    }
}
