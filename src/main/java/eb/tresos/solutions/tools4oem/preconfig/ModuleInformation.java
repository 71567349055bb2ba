/*
 * Holds fixed module name, variant and version parts as public string constants, read without
 * creating instances.
 */
package eb.tresos.solutions.tools4oem.preconfig;

public class ModuleInformation {
	
    public static final String ModuleName = "Tools4VWAG";
    public static final String ModuleVariant = "TS_TxDxM1I2R0";
    /**
     * Version parts are strings; joined with dots they give 1.2.0.
     */
    public static final String VersionMajor  = "1";
    
    public static final String VersionMinor  = "2";
    
    public static final String VersionUpdate = "0";
}
