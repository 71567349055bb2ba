// Stand-in for the host's API: the data context, here holding the ECU extract (ARXML) that the host loaded.
package dreisoft.tresos.datamodel2.api.model;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class DCtxt {
    public final Document model;

    public DCtxt(File ecuExtract) throws Exception {
        model = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ecuExtract);
    }
}
