package com.branoro.ai.aircondition.activities.group;

/**
 * The outcome of GroupControl.checkModeConflict. The members of a group share one outdoor unit,
 * so running members can't cool (cool, dry) and heat at the same time.
 */
public enum ModeConflictType {
    /** Nothing to change. */
    NONE,
    /** A slave asks for heat while the master is off and the other running slaves mix modes. */
    SLAVE_COOL_MODE_CONFLICT,
    /** A slave asks for cooling while the master is off and the other running slaves mix modes. */
    SLAVE_HEAT_MODE_CONFLICT,
    /** A slave asks for heat while the master cools: the master (and others) would be switched. */
    MASTER_COOL_MODE_FIX,
    /** A slave asks for cooling while the master heats: the master (and others) would be switched. */
    MASTER_HEAT_MODE_FIX,
    /** A slave asks for heat while the master is off and the running slaves cool. */
    COOL_PRIORITY_HEAT_MODE_CONFLICT,
    /** A slave asks for cooling while the master is off and the running slaves heat. */
    HEAT_PRIORITY_COOL_MODE_CONFLICT,
    /** The master changes mode: running slaves of the other kind follow it. */
    SLAVE_MODE_FIX
}
