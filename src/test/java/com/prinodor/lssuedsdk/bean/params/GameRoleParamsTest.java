/*
 * Checks that GameRoleParams.toMap writes each set field as a string under the server's key names.
 * The float balance 7.5 appears under both balance and money, total_recharge reads "0" though
 * never set, and role_name, which was never set, comes back null.
 */
package com.prinodor.lssuedsdk.bean.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import org.junit.Test;

public class GameRoleParamsTest {
    @Test
    public void reportMapCarriesTheRoleUnderTheServerKeys() {
        GameRoleParams p = new GameRoleParams();
        p.setReportType(3);
        p.setRoleId("r9");
        p.setRoleLevel("12");
        p.setRoleBalance(7.5f);
        p.setServerId("s2");
        HashMap<String, String> map = p.toMap();
        assertEquals("3", map.get("report_type"));
        assertEquals("r9", map.get("role_id"));
        assertEquals("12", map.get("level"));
        assertEquals("7.5", map.get("balance"));
        assertEquals("7.5", map.get("money"));
        assertEquals("s2", map.get("server_id"));
        assertEquals("0", map.get("total_recharge"));
        assertNull(map.get("role_name"));
    }
}
