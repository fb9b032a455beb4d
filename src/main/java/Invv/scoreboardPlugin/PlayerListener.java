/*
 * Creates a player's scoreboard shortly after they join when auto-enable is on, and drops it when
 * they quit.
 */
package Invv.scoreboardPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

class PlayerListener implements Listener {
    private final ConfigurableScoreboard plugin;

    public PlayerListener(ConfigurableScoreboard plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (plugin.getConfig().getBoolean("auto-enable", true)) {
            // Waits 10 ticks and skips players who have left by then.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (player.isOnline()) plugin.createScoreboard(player);
                }
            }.runTaskLater(plugin, 10L);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Runs regardless of auto-enable, so boards that were toggled on are cleared as well.
        plugin.removeScoreboard(event.getPlayer());
    }
}
