/*
 * Empty class in the service package that declares no members.
 */
package mirito.xclick.edms.service;

public class PPTMerge {
	
}
