// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final Handle handle = new Handle();
    private final Location location = new Location(0, 64, -13);
    private final String name;
    public boolean op;
    private Scoreboard scoreboard;

    /** The server's own object behind the player. */
    public static class Handle {
        public int ping;
    }

    public Player(String name) { this.name = name; }

    public Handle getHandle() { return handle; }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

    /**
     * Health, food, level and exp are fixed here; in Bukkit they follow the player's state.
     */
    public double getHealth() { return 20; }

    public double getMaxHealth() { return 20; }

    public int getFoodLevel() { return 20; }

    public int getLevel() { return 0; }

    public float getExp() { return 0; }

    public World getWorld() { return () -> "world"; }

    public Location getLocation() { return location; }

    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

    public boolean isOp() { return op; }

    /**
     * Every permission equals op here; Bukkit also applies attachments and the defaults of
     * registered permissions.
     */
    public boolean hasPermission(String permission) { return op; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + Server.plain(message));
    }
}
