/*
 * Collects a role's details through setters and turns them into the form fields of the role
 * upload.
 */
package valmelor.mobile.framework.object;

import java.util.HashMap;

/**
 * The role data the game uploads: dataType 1 for a created or selected role, 2 for a level-up.
 */
public class Extra {
    /**
     * Posted as decimal text, so 1 becomes "1".
     */
    private int dataType;
    /**
     * Every string field starts empty, so the map holds null only if a setter was given null.
     */
    private String uid = "";
    private String serverID = "";
    private String serverName = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vip = "";

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * The fields posted to the server.
     */
    public HashMap<String, String> toHashMap() {
        // A new map is built on each call, so the caller can change it without touching this
        // object.
        HashMap<String, String> map = new HashMap<>();
        map.put("dataType", String.valueOf(dataType));
        // The keys are the server's names, not the field names: uid goes out as roleId and
        // serverID as serverId.
        map.put("roleId", uid);
        map.put("serverId", serverID);
        map.put("serverName", serverName);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("vip", vip);
        return map;
    }
}
