/*
 * Events that PluginManager dispatches; an index below ON_LIFECYCLE_END's 9 marks a node whose
 * args[0] must be an Activity. Dispatch compares constants by identity, so the index 6 shared by
 * ON_DESTROY and ON_ACTIVITY_RESULT matters only for that test.
 */
package com.pelvenor.pro.plugin;

public enum PluginNode {
    ON_CREATE(0),
    ON_START(1),
    ON_RESUME(2),
    ON_PAUSE(3),
    ON_RESTART(4),
    ON_STOP(5),
    ON_DESTROY(6),
    ON_ACTIVITY_RESULT(6),
    ON_NEW_INTENT(7),
    ON_CONFIGURATION_CHANGED(8),
    ON_LIFECYCLE_END(9),

    ON_CALL_LOGIN(10),
    ON_LOGIN_RESULT(11),
    ON_CALL_LOGOUT(12),
    ON_LOGOUT_RESULT(13),
    ON_CREATE_ORDER(14),
    ON_PAY_RESULT(15),
    ON_SUBMIT_DATA(16),
    ON_CALL_SWITCH(17),
    ON_SWITCH_RESULT(18),
    ON_EXIT_RESULT(19),

    ON_CALL_PLUGIN(20);


    private int index;

    PluginNode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
