package renmevel.v1_0.util;

/**
 * Actions a faction can require a rank level for, stored by name in the permissions table.
 */
public enum Flag {

	CLAIM,
	UNCLAIM

}
