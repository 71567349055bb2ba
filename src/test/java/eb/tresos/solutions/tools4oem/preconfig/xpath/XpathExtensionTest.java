/*
 * Exercises the plug-in's XPath functions end to end through Host, which starts an OSGi framework,
 * installs the plug-in and creates the "Ecu" project. The static home and host are created once in
 * start() before any test and shared by every test; stop() shuts the framework down afterwards.
 * Each test names a function, and Host adds the CurrentContext over the sample extract as its
 * first argument.
 */
package eb.tresos.solutions.tools4oem.preconfig.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls the plug-in's XPath functions through the host stand-in, on the sample ECU extract.
 */
public class XpathExtensionTest {
    /**
     * AUTOSAR path of the System in the sample extract, made of SHORT-NAME segments.
     */
    private static final String SYSTEM = "/EcuExtract/BodyController";
    private static File home;
    private static Host host;

    @BeforeClass
    public static void start() throws Exception {
        // Workspace and install areas both live under this fresh directory, and the ResolvePath
        // test builds its expected paths from it.
        home = Files.createTempDirectory("host").toFile();
        // Host stores "Ecu" as the "projectname" attribute and creates that project, which
        // ${project_loc} resolves to.
        host = new Host(new File(home, "workspace"), new File(home, "install"), "Ecu", new File("sample/ecu-extract.arxml"));
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void ecuExtractVersionOfTheSystemAtThePath() throws Exception {
        assertEquals("EV4.2.1", host.xpath("EcuExtractVersion", SYSTEM));
        // Host.call unwraps InvocationTargetException, so the plug-in's own exception and message
        // reach the test; only the message prefix is checked.
        assertTrue(assertThrows(RuntimeException.class, () -> host.xpath("EcuExtractVersion", "/EcuExtract/Missing"))
                .getMessage().startsWith("Referred System /EcuExtract/Missing does not exist"));
    }

    @Test
    public void ecuExtractVersionParts() throws Exception {
        // The three parts are expected to match "EV4.2.1" from the previous test.
        assertEquals("4", host.xpath("EcuExtractMajorVersion", SYSTEM));
        assertEquals("2", host.xpath("EcuExtractMinorVersion", SYSTEM));
        assertEquals("1", host.xpath("EcuExtractPatchVersion", SYSTEM));
    }

    @Test
    public void exportInfoOfTheModel() throws Exception {
        // Host passes only the context to these calls, with no System path.
        assertEquals("7.3.1", host.xpath("XDISVersion"));
        assertEquals("2026-11-30", host.xpath("ExportDate"));
        assertEquals("BodyController", host.xpath("ECUName"));
        assertEquals("5A17C0DE", host.xpath("Checksum"));
    }

    @Test
    public void resolvePathReplacesEveryMacro() throws Exception {
        String workspace = new File(home, "workspace").getCanonicalPath();
        // For workspace W and install I, "${workspace_loc}/a" gives W/a, "${project_loc}/b" gives
        // W/Ecu/b and "${tresos_loc}/c" gives I/c, and the ':' separators stay as they are.
        assertEquals(workspace + "/a:" + workspace + "/Ecu/b:" + new File(home, "install").getCanonicalPath() + "/c",
                host.xpath("ResolvePath", "${workspace_loc}/a:${project_loc}/b:${tresos_loc}/c"));
    }

    @Test
    public void moduleIdentityIsTheBundles() throws Exception {
        // Host.identity formats ModuleInformation as "name variant major.minor.update", so the
        // last part must equal the bundle version checked next.
        assertEquals("Tools4VWAG TS_TxDxM1I2R0 1.2.0", host.identity());
        assertEquals("1.2.0", host.plugin.getVersion().toString());
    }
}
