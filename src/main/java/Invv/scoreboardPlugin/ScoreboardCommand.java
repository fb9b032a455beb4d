/*
 * Handles /sb for players only. toggle turns the caller's scoreboard on or off depending on
 * whether the plugin's map holds their UUID. reload needs the scoreboard.reload permission,
 * rereads the config and rebuilds the scoreboards that are currently on.
 */
package Invv.scoreboardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class ScoreboardCommand implements CommandExecutor {
    private final ConfigurableScoreboard plugin;

    public ScoreboardCommand(ConfigurableScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get a message and nothing else.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Ta komenda może być użyta tylko przez gracza!");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            player.sendMessage(ChatColor.YELLOW + "Użyj:");
            player.sendMessage(ChatColor.GRAY + "/sb toggle - Włącz/wyłącz scoreboard");
            player.sendMessage(ChatColor.GRAY + "/sb reload - Przeładuj konfigurację");
            return true;
        }

        // Subcommand matching ignores case, so TOGGLE works too; any extra arguments are ignored.
        switch (args[0].toLowerCase()) {
            case "toggle":
                if (plugin.playerScoreboards.containsKey(player.getUniqueId())) {
                    plugin.removeScoreboard(player);
                    player.sendMessage(ChatColor.GREEN + "Scoreboard wyłączony!");
                } else {
                    plugin.createScoreboard(player);
                    player.sendMessage(ChatColor.GREEN + "Scoreboard włączony!");
                }
                break;

            case "reload":
                if (!player.hasPermission("scoreboard.reload")) {
                    player.sendMessage(ChatColor.RED + "Nie masz uprawnień!");
                    return true;
                }
                plugin.reloadConfig();
                // Odśwież scoreboardy wszystkim graczom
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Only players who have a scoreboard are rebuilt, so those who toggled it off
                    // stay off. Rebuilding picks up the new title, which a redraw alone would not
                    // change.
                    if (plugin.playerScoreboards.containsKey(p.getUniqueId())) {
                        plugin.removeScoreboard(p);
                        plugin.createScoreboard(p);
                    }
                }
                player.sendMessage(ChatColor.GREEN + "Konfiguracja przeładowana!");
                break;

            default:
                player.sendMessage(ChatColor.RED + "Nieznana komenda!");
                break;
        }

        // Always returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
