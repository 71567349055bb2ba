package eb.tresos.solutions.tools4oem.preconfig.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.ISystem;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;

/**
 * XPath extensions implemented in Java.
 */
public class XpathExtension extends AbstractXPathFunctions {

    /**
     * XPath-Function : 'EcuExtractVersion'.
     * returns the EcuExtractVersion.
     * 
     * @param cc
     *            Current context type
     * @param param1
     *            AUTOSAR path of the system
     * @return SystemTemplate EcuExtractVersion
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object EcuExtractVersion(CurrentContext cc, Object param1) throws APIInvalidOperationException {
        DCtxt dc = cc.getDCtxt();
        
        // The system path is resolved from the AUTOSAR root; an unresolvable path throws below.
        String systemPath = toString(param1);
        
        // root entity of the AUTOSAR model
        IEntity rootEnt = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, dc);
        
		// IEntity at the configured system path
		IEntity myEntity = DataModelAccess.getEntityByASPath(rootEnt, systemPath);
		
		// if configured Path is not valid, then raise an error
		if (myEntity == null) {
			String message = String.format("Referred System %s does not exist, " +
					"Please configure a valid system path under the parameter SystemPath.", systemPath);
			// Unchecked, so it is not declared and propagates through every EcuExtract*Version
			// function.
			throw new RuntimeException(message);
		}
        
        // cast above retrieved entity into ISystem
        ISystem mySystem = (ISystem)myEntity;
        
        // If the entity at the path is not an ISystem, the cast above throws ClassCastException.
        return getReturnValue(cc, mySystem.getEcuExtractVersion());
    }

    /**
     * XPath-Function : 'EcuExtractMajorVersion'.
     * Returns the major EcuExtractVersion
     * 
     * @param cc
     *            Current context type
     * @param param1
     *            AUTOSAR path of the system
     * @return major part of the EcuExtractVersion
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object EcuExtractMajorVersion(CurrentContext cc, Object param1) throws APIInvalidOperationException {
    	
    	// get the ecuExtractVersion
    	String resolvedEcuExtractVersion = toString(EcuExtractVersion(cc, param1));
    	
    	// Split the ecuExtractversion string
    	String[] versionNumbers = resolvedEcuExtractVersion.split("\\.");
        
        // Takes the first dot-separated segment, so "ab3.0.1" yields "3"; a first segment shorter
        // than two characters throws StringIndexOutOfBoundsException.
        return getReturnValue(cc, versionNumbers[0].substring(2)); // drop the first two characters
    }

    /**
     * XPath-Function : 'EcuExtractMinorVersion'.
     * Returns the minor EcuExtractVersion.
     * 
     * @param cc
     *            Current context type
     * @param param1
     *            AUTOSAR path of the system
     * @return minor part of the EcuExtractVersion
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object EcuExtractMinorVersion(CurrentContext cc, Object param1) throws APIInvalidOperationException {
    	
    	// get the ecuExtractVersion
    	String resolvedEcuExtractVersion = toString(EcuExtractVersion(cc, param1));
    	
    	// Split the ecuExtractversion string
    	String[] versionNumbers = resolvedEcuExtractVersion.split("\\.");
        // Needs at least two dot-separated parts, otherwise ArrayIndexOutOfBoundsException;
        // "ab3.0.1" yields "0".
        return getReturnValue(cc, versionNumbers[1]);
    }

    /**
     * XPath-Function : 'EcuExtractPatchVersion'.
     * Returns the patch  EcuExtractVersion.
     * 
     * @param cc
     *            Current context type
     * @param param1
     *            AUTOSAR path of the system
     * @return patch part of the EcuExtractVersion
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object EcuExtractPatchVersion(CurrentContext cc, Object param1) throws APIInvalidOperationException {
    	
    	// get the ecuExtractVersion
    	String resolvedEcuExtractVersion = toString(EcuExtractVersion(cc, param1));
    	
    	// Split the ecuExtractversion string
    	String[] versionNumbers = resolvedEcuExtractVersion.split("\\.");
        // Needs at least three dot-separated parts, otherwise ArrayIndexOutOfBoundsException;
        // "ab3.0.1" yields "1".
        return getReturnValue(cc, versionNumbers[2]);
    }
    
    /**
     * XPath-Function : 'XDISVersion'.
     * returns the XDIS version the model was exported with.
     * 
     * @param cc
     *            Current context type
     * @return XDIS version
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object XDISVersion(CurrentContext cc) throws APIInvalidOperationException {
        DCtxt dc = cc.getDCtxt();
        
        // root entity of the AUTOSAR model
        IEntity rootEnt = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, dc);
        
        // Custom attribute keys are matched as literal strings; the value is returned as-is,
        // without getReturnValue.
        return rootEnt.getCustomAttribute("AdminDataSd.ExportInfo0.ExportedWithXDISVersion0");
    }
    
    /**
     * XPath-Function : 'ExportDate'.
     * returns the export date.
     * 
     * @param cc
     *            Current context type
     * @return export date
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object ExportDate(CurrentContext cc) throws APIInvalidOperationException {
        DCtxt dc = cc.getDCtxt();
        
        // root entity of the AUTOSAR model
        IEntity rootEnt = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, dc);
        // Same export-info attribute group as XDISVersion; only the key differs.
        return rootEnt.getCustomAttribute("AdminDataSd.ExportInfo0.ExportDate0");

    }
    
    /**
     * XPath-Function : 'ECUName'.
     * returns the name of the exported entity.
     * 
     * @param cc
     *            Current context type
     * @return ECU name
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object ECUName(CurrentContext cc) throws APIInvalidOperationException {
        DCtxt dc = cc.getDCtxt();
        
        // root entity of the AUTOSAR model
        IEntity rootEnt = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, dc);
        // Same export-info attribute group as XDISVersion; only the key differs.
        return rootEnt.getCustomAttribute("AdminDataSd.ExportInfo0.ExportedEntityName0");
    }
    
    /**
     * XPath-Function : 'Checksum'.
     * returns the export checksum.
     * 
     * @param cc
     *            Current context type
     * @return checksum
     * @throws APIInvalidOperationException
     *             exception
     */
    public static Object Checksum(CurrentContext cc) throws APIInvalidOperationException {
        DCtxt dc = cc.getDCtxt();
        
        // root entity of the AUTOSAR model
        IEntity rootEnt = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, dc);
        // Same export-info attribute group as XDISVersion; only the key differs.
        return rootEnt.getCustomAttribute("AdminDataSd.ExportInfo0.Checksum0");
    }
    
    /**
	 * XPath-Function : 'ResolvePath'.
	 * Returns a resolved path where the sub string is replaced with the pre defined macros
	 * 
	 * @param cc
	 *            Current context type
	 * @param param1
	 *            path containing the macros
	 * @return String 
	 * @throws APIInvalidOperationException
	 *             exception
	 */
    public static Object ResolvePath(CurrentContext cc , Object param1) throws APIInvalidOperationException {
    	// Any checked or unchecked failure while finding a location is rethrown wrapped in
    	// RuntimeException.
    	try {
    		
    			// All three locations are resolved before any substitution, even when the input
    			// contains none of the placeholders.
    			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    			
    			// getCanonicalPath makes the path absolute and normalised; it can throw
    			// IOException.
    			String workspace = root.getLocation().toFile().getCanonicalPath();
    			
    			// The project is looked up by the "projectname" attribute of the current ECU
    			// configuration context.
    			String project_loc = root.getProject(
    								(String)ECUConfigContext.getInstance().getAttribute("projectname"))
    								.getLocation().toFile().getCanonicalPath();
    			
    			// The install URL goes through a URI so it can be turned into a File;
    			// URISyntaxException is caught below.
    			URI uri = Platform.getInstallLocation().getURL().toURI();
    			String tresos_loc = new File(uri).getCanonicalPath();
    			
    			// Literal replacement of every occurrence, so "${project_loc}/out" becomes the
    			// project directory followed by "/out".
    			String resolvedPath = toString(param1).replace("${workspace_loc}", workspace);
    			// Replacements run in sequence, so a substituted path containing a later
    			// placeholder is replaced again.
    			resolvedPath = resolvedPath.replace("${project_loc}", project_loc);
    			resolvedPath = resolvedPath.replace("${tresos_loc}", tresos_loc);
    			
    			return getReturnValue(cc, resolvedPath);
    			
    	} catch (Exception e) {
		  throw new RuntimeException(e);
    	}
        
    }
}
