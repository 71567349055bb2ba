// Stand-in for the host program (the configuration studio): it runs the plug-in in the Eclipse platform and calls
// its XPath functions on an ECU extract.
package host;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Host {
    private static final String PACKAGE = "eb.tresos.solutions.tools4oem.preconfig.";

    public final Bundle plugin;
    private final Framework framework;
    private final CurrentContext context;

    public Host(File workspace, File install, String project, File ecuExtract) throws Exception {
        String own = Host.class.getProtectionDomain().getCodeSource().getLocation().toString();
        Manifest manifest = new Manifest(new URL(own + "META-INF/MANIFEST.MF").openStream());
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                "osgi.instance.area", workspace.toURI().toString(),
                "osgi.install.area", install.toURI().toString(),
                "osgi.configuration.area", new File(install, "configuration").toURI().toString(),
                "org.osgi.framework.storage.clean", "onFirstInit",
                // the plug-in and this class share the stand-ins of the host's API
                "org.osgi.framework.system.packages.extra", manifest.getMainAttributes().getValue("Import-Package")));
        framework.start();
        BundleContext bundles = framework.getBundleContext();
        for (URL url : Collections.list(Host.class.getClassLoader().getResources("META-INF/MANIFEST.MF"))) {
            String name = new Manifest(url.openStream()).getMainAttributes().getValue("Bundle-SymbolicName");
            if (name != null && !name.split(";")[0].equals("org.eclipse.osgi")) {
                String location = url.toString().replaceFirst("^jar:(.*)!/.*", "$1").replaceFirst("META-INF/MANIFEST.MF$", "");
                bundles.installBundle("reference:" + location);
            }
        }
        for (Bundle bundle : bundles.getBundles()) {
            bundle.start(Bundle.START_ACTIVATION_POLICY);
        }
        plugin = bundles.getBundle("reference:" + own);
        ECUConfigContext.getInstance().setAttribute("projectname", project);
        Object root = call(call(plugin.loadClass("org.eclipse.core.resources.ResourcesPlugin"), "getWorkspace"), "getRoot");
        Object current = call(root, "getProject", project);
        if (!(Boolean) call(current, "exists")) {
            call(current, "create", (Object) null);
        }
        context = new CurrentContext(new DCtxt(ecuExtract));
    }

    /** The module's name, variant and version, as the plug-in's ModuleInformation gives them. */
    public String identity() throws Exception {
        Class<?> module = plugin.loadClass(PACKAGE + "ModuleInformation");
        String[] fields = {"ModuleName", "ModuleVariant", "VersionMajor", "VersionMinor", "VersionUpdate"};
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = module.getField(fields[i]).get(null);
        }
        return String.format("%s %s %s.%s.%s", values);
    }

    /** Calls an XPath function of the plug-in with the current context and the arguments. */
    public Object xpath(String function, Object... args) throws Exception {
        return call(plugin.loadClass(PACKAGE + "xpath.XpathExtension"), function,
                Stream.concat(Stream.of(context), Stream.of(args)).toArray());
    }

    /** Calls the public method of that name and number of arguments; a Class stands for its static methods. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : (target instanceof Class ? (Class<?>) target : target.getClass()).getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public void stop() throws Exception {
        framework.stop();
        framework.waitForStop(30000);
    }

    /** Arguments: the ECU extract (ARXML), the AUTOSAR path of the System, a path with macros. */
    public static void main(String[] args) throws Exception {
        File home = new File("target/host").getAbsoluteFile();
        Host host = new Host(new File(home, "workspace"), new File(home, "install"), "Ecu", new File(args[0]));
        try {
            System.out.println("Module: " + host.identity());
            for (String function : ("EcuExtractVersion EcuExtractMajorVersion EcuExtractMinorVersion EcuExtractPatchVersion "
                    + "XDISVersion ExportDate ECUName Checksum ResolvePath").split(" ")) {
                int argument = function.startsWith("EcuExtract") ? 1 : function.equals("ResolvePath") ? 2 : 0;
                try {
                    System.out.println(function + ": " + (argument == 0 ? host.xpath(function) : host.xpath(function, args[argument])));
                } catch (Exception e) {
                    System.out.println(function + " failed: " + e.getMessage());
                }
            }
        } finally {
            host.stop();
        }
    }
}
