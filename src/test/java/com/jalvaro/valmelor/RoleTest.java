/*
 * Checks that UploadRoleInfo passes a role to the server only for the keys createRole and levelUp,
 * as dataType 1 and 2, and that the delegate keeps the last data sent. server.roles() lists what
 * the server received in arrival order. The @After hook stops the server without a null check, so
 * each test here must start one.
 */
package com.jalvaro.valmelor;

import static org.junit.Assert.assertEquals;

import com.valmelor.server.FxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.DelegateSdk;

/** Job 6 (UploadRoleInfo). */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    private FxServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private void upload(String key, String level) throws Exception {
        Start.call("UploadRoleInfo", "{\"key\":\"" + key + "\",\"uid\":\"100001\",\"roleID\":\"r9\",\"roleName\":\"Ana\","
                + "\"roleLevel\":\"" + level + "\",\"serverID\":\"s1\",\"serverName\":\"One\",\"rolePower\":\"50\",\"roleVip\":\"3\"}");
        // A fixed second after each upload lets the request arrive before the next one, keeping
        // the server's list in call order.
        Start.settle();
    }

    @Test
    public void createRoleSendsTypeOneAndLevelUpTypeTwoAnotherKeyNothing() throws Exception {
        Start.device();
        server = Start.server(null);
        Start.launch();

        upload("createRole", "1");
        upload("levelUp", "2");
        // An unknown key sends nothing, which is why only two roles arrive.
        upload("dance", "3");

        assertEquals(2, server.roles().size());
        Map<String, String> created = server.roles().get(0);
        assertEquals("1", created.get("dataType"));
        // The JSON names are renamed on the way: roleID becomes roleId, serverID serverId and
        // roleVip vip.
        assertEquals("r9", created.get("roleId"));
        assertEquals("Ana", created.get("roleName"));
        assertEquals("s1", created.get("serverId"));
        assertEquals("3", created.get("vip"));
        assertEquals("2", server.roles().get(1).get("dataType"));
        assertEquals("2", server.roles().get(1).get("roleLevel"));
        DelegateSdk sdk = (DelegateSdk) Configuration.Companion.impl().getSdk();
        // The map the delegate kept from the level-up equals what the server received.
        assertEquals(server.roles().get(1), sdk.extra().toHashMap());
    }
}
