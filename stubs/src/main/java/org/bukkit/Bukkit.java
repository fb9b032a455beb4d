// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    /**
     * Always 20 here; Bukkit returns the server's configured player limit.
     */
    public static int getMaxPlayers() { return 20; }

    public static ScoreboardManager getScoreboardManager() { return Scoreboard::new; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
}
