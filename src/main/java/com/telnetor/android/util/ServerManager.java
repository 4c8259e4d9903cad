/*
 * Maps each ServerType to ServerConfig's environment by enum name and forwards reads and switches
 * to the ServerConfig singleton. The chosen server is therefore stored there, not here.
 */
package com.telnetor.android.util;

import java.util.EnumMap;
import java.util.Map;

/**
 * The server switcher of the debug tools, over ServerConfig: each ServerType is the
 * ServerConfig.Environment of the same name.
 */
public class ServerManager {

    public enum ServerType {PRODUCTION, STAGING, QA, CUSTOM}

    private static final ServerManager instance = new ServerManager();

    public static ServerManager getInstance() {
        return instance;
    }

    private static ServerConfig.Environment environment(ServerType type) {
        // valueOf throws IllegalArgumentException for a name the other enum lacks, so both enums
        // must keep matching names, in both directions (see getServerType).
        return ServerConfig.Environment.valueOf(type.name());
    }

    public String getServerUrl(ServerType type) {
        return ServerConfig.getInstance().getUrl(environment(type));
    }

    public String getCurrentServerUrl() {
        return ServerConfig.getInstance().getCurrentUrl();
    }

    public ServerType getServerType() {
        return ServerType.valueOf(ServerConfig.getInstance().getEnvironment().name());
    }

    public void setServerType(ServerType type) {
        ServerConfig.getInstance().setEnvironment(environment(type));
    }

    /** Each server's name and address, for the picker. */
    public Map<ServerType, String> getServerTitles() {
        // EnumMap keeps declaration order, so the picker lists PRODUCTION, STAGING, QA, CUSTOM.
        Map<ServerType, String> titles = new EnumMap<>(ServerType.class);
        for (ServerType type : ServerType.values()) {
            titles.put(type, type.name() + " " + getServerUrl(type));
        }
        return titles;
    }
}
