/*
 * Shows each opted-in player a sidebar scoreboard whose title and lines come from the config, with
 * {placeholders} filled in for that player. The shared state is a map from player UUID to that
 * player's scoreboard and objective: createScoreboard adds an entry, removeScoreboard drops it,
 * and a repeating task redraws every online player who has one. A second task runs every tick and
 * records the milliseconds between runs, and getTPS turns those samples into the {tps} value. The
 * listener and command classes create and remove boards only through those two methods.
 */
package Invv.scoreboardPlugin;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class ConfigurableScoreboard extends JavaPlugin {

    /**
     * A UUID being present here is what marks a player's scoreboard as on, and the command class
     * reads the map directly for toggle and reload. Because it is keyed by UUID, a second create
     * for the same player replaces the old entry.
     */
    Map<UUID, ScoreboardWrapper> playerScoreboards = new HashMap<>();
    /**
     * Ring buffer of the last 20 gaps, in milliseconds, between runs of the per-tick task. Slots
     * not yet written stay 0, and getTPS skips them.
     */
    private long[] ticks = new long[20];
    /**
     * Counts every sample ever written; the slot used is tickIndex modulo 20.
     */
    private int tickIndex = 0;
    /**
     * Up to two decimals with trailing zeros dropped, so 19.5 prints as 19.5 and 20.0 prints as
     * 20.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getCommand("sb").setExecutor(new ScoreboardCommand(this));
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // Uruchamianie taska aktualizującego scoreboard
        startScoreboardUpdater();

        // Uruchamianie taska TPS
        startTpsCalculator();

        // Włączenie dla wszystkich online graczy jeśli auto-enable
        if (getConfig().getBoolean("auto-enable", true)) {
            // Covers players who are already online at enable time, since they will not trigger
            // the join listener.
            for (Player player : Bukkit.getOnlinePlayers()) {
                createScoreboard(player);
            }
        }

        getLogger().info("ConfigurableScoreboard enabled!");
    }

    @Override
    public void onDisable() {
        // Usuwanie scoreboardów wszystkim graczom
        for (Player player : Bukkit.getOnlinePlayers()) {
            removeScoreboard(player);
        }
        getLogger().info("ConfigurableScoreboard disabled!");
    }

    // Tworzenie scoreboardu dla gracza
    public void createScoreboard(Player player) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        Scoreboard scoreboard = manager.getNewScoreboard();
        // The title passes through translateColors so that & codes in the config become colours.
        Objective objective = scoreboard.registerNewObjective("custom", "dummy",
                translateColors(getConfig().getString("scoreboard.title", "&6&lMÓJ SERWER")));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        ScoreboardWrapper wrapper = new ScoreboardWrapper(scoreboard, objective);
        playerScoreboards.put(player.getUniqueId(), wrapper);

        player.setScoreboard(scoreboard);
        // Draws the lines at once instead of waiting for the next timer run, which may be up to
        // update-interval ticks away.
        updateScoreboard(player);
    }

    // Usuwanie scoreboardu gracza
    public void removeScoreboard(Player player) {
        playerScoreboards.remove(player.getUniqueId());
        // Dropping the map entry stops the updater from redrawing this player, and the fresh empty
        // scoreboard hides the sidebar.
        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
    }

    // Task aktualizujący scoreboard
    private void startScoreboardUpdater() {
        // Runs on the main thread starting at once. The period is read from the config only here,
        // so a later reload changes the lines and title but not the interval (default 20 ticks).
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Players who toggled their scoreboard off are skipped.
                    if (playerScoreboards.containsKey(player.getUniqueId())) {
                        updateScoreboard(player);
                    }
                }
            }
        }.runTaskTimer(this, 0L, getConfig().getInt("scoreboard.update-interval", 20));
    }

    // Task kalkulujący TPS
    private void startTpsCalculator() {
        new BukkitRunnable() {
            private long lastTick = System.currentTimeMillis();

            @Override
            public void run() {
                long currentTick = System.currentTimeMillis();
                // Stores the wall time elapsed since the previous run; at a steady 20 TPS each gap
                // is about 50 ms. The first sample is measured from when the task was created.
                ticks[tickIndex % ticks.length] = currentTick - lastTick;
                tickIndex++;
                lastTick = currentTick;
            }
        }.runTaskTimer(this, 0L, 1L);
    }

    // Metoda do obliczania aktualnego TPS
    public double getTPS() {
        int tickCount = 0;
        long tickSum = 0;

        // Averages only positive samples, so unfilled slots don't drag the result down. For
        // example, ten samples of 50 ms and ten of 75 ms average 62.5 ms, which gives 1000 / 62.5
        // = 16.0 TPS.
        for (long tick : ticks) {
            if (tick > 0) {
                tickSum += tick;
                tickCount++;
            }
        }

        // With no samples yet, a full 20 is reported.
        if (tickCount == 0) return 20.0;

        double avgTick = (double) tickSum / tickCount;
        // Capped at 20 because gaps shorter than 50 ms would otherwise give values above 20.
        return Math.min(20.0, 1000.0 / avgTick);
    }

    // Aktualizacja scoreboardu dla gracza
    private void updateScoreboard(Player player) {
        ScoreboardWrapper wrapper = playerScoreboards.get(player.getUniqueId());
        if (wrapper == null) return;

        Objective objective = wrapper.objective;

        // Usuń wszystkie istniejące entry
        for (String entry : wrapper.scoreboard.getEntries()) {
            // Entries are the line text itself, so changed text would leave the old line behind
            // unless every entry is cleared first.
            wrapper.scoreboard.resetScores(entry);
        }

        // Pobierz linie z config
        List<String> lines = getConfig().getStringList("scoreboard.lines");
        // Scores count down from the line count, so the first configured line gets the highest
        // score and sits at the top; three lines get 3, 2 and 1.
        int score = lines.size();

        for (String line : lines) {
            String processed = processPlaceholders(line, player);

            // Upewnij się, że nie przekraczamy limitu 40 znaków (36 + 4 znaki identyfikatora)
            String entry = translateColors(processed);
            // The limit applies after colour translation, so each colour code counts as two
            // characters toward the 36.
            if (entry.length() > 36) {
                entry = entry.substring(0, 36);
            }

            // Dodaj unikalny identyfikator
            entry = entry + ChatColor.values()[score % ChatColor.values().length] + ChatColor.RESET;

            // The colour code picked by score modulo the ChatColor count, plus a reset, is
            // appended just before this. That makes otherwise identical lines, such as two blank
            // ones, distinct entries without adding visible text. The score then decrements for
            // the next line.
            objective.getScore(entry).setScore(score--);
        }
    }

    // Procesowanie placeholderów
    private String processPlaceholders(String text, Player player) {
        // Every value is computed on each call, including the money and rank lookups, whether or
        // not the line uses that placeholder.
        double tps = getTPS();
        String tpsColor = getTpsColor(tps);
        String worldName = player.getWorld().getName();
        int x = player.getLocation().getBlockX();
        int y = player.getLocation().getBlockY();
        int z = player.getLocation().getBlockZ();

        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");

        // Plain literal replacements applied in order. {tps_color} inserts an & code that
        // updateScoreboard translates afterwards. {exp} is progress to the next level as a whole
        // percentage, so 0.456 becomes 45. Health values are truncated, so 19.5 becomes 19.
        return text
                // Gracz
                .replace("{player}", player.getName())
                .replace("{displayname}", player.getDisplayName())
                .replace("{hp}", String.valueOf((int) player.getHealth()))
                .replace("{max_hp}", String.valueOf((int) player.getMaxHealth()))
                .replace("{food}", String.valueOf(player.getFoodLevel()))
                .replace("{level}", String.valueOf(player.getLevel()))
                .replace("{exp}", String.valueOf((int) (player.getExp() * 100)))
                .replace("{ping}", String.valueOf(getPing(player)))
                // TPS
                .replace("{tps}", df.format(tps))
                .replace("{tps_color}", tpsColor)
                // Serwer
                .replace("{online}", String.valueOf(Bukkit.getOnlinePlayers().size()))
                .replace("{max_online}", String.valueOf(Bukkit.getMaxPlayers()))
                .replace("{world}", worldName)
                .replace("{x}", String.valueOf(x))
                .replace("{y}", String.valueOf(y))
                .replace("{z}", String.valueOf(z))
                // Czas
                .replace("{time}", now.format(timeFormatter))
                .replace("{date}", now.format(dateFormatter))
                // Placeholdery zewnętrzne
                .replace("{money}", getMoneyDisplay(player))
                .replace("{rank}", getRankDisplay(player));
    }

    // Kolorowanie TPS
    private String getTpsColor(double tps) {
        // Thresholds are inclusive: 19.0 is green, 18.9 is yellow, 16.0 is gold and anything below
        // 15 is red.
        if (tps >= 19) return "&a";
        if (tps >= 17) return "&e";
        if (tps >= 15) return "&6";
        return "&c";
    }

    // Metoda do pobierania pingu (uproszczona)
    private int getPing(Player player) {
        // Reads a ping field from the server-side player handle by reflection; any exception, such
        // as a missing method or field, gives 0.
        try {
            Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
            Object ping = entityPlayer.getClass().getField("ping").get(entityPlayer);
            return (int) ping;
        } catch (Exception e) {
            return 0;
        }
    }

    private String getMoneyDisplay(Player player) {
        // Needs both the Vault plugin and a registered Economy provider; without either, the text
        // is N/A. The balance is shown with two decimals in the default locale.
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            // Saldo z ekonomii zarejestrowanej w Vault
            RegisteredServiceProvider<Economy> economy = Bukkit.getServicesManager().getRegistration(Economy.class);
            if (economy != null) return String.format("%.2f", economy.getProvider().getBalance(player));
        }
        return "N/A";
    }

    /**
     * Operators show as Admin and everyone else as Gracz.
     */
    private String getRankDisplay(Player player) {
        // Integracja z pluginami rang jeśli potrzebne
        if (player.isOp()) return "Admin";
        return "Gracz";
    }

    private String translateColors(String text) {
        // Turns &-prefixed codes into the section-sign codes the client renders.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    // Wrapper dla scoreboardu i objective
    private static class ScoreboardWrapper {
        /**
         * The board and objective are kept together so updateScoreboard can clear entries on the
         * board and set scores on the objective without looking the objective up again.
         */
        Scoreboard scoreboard;
        Objective objective;

        ScoreboardWrapper(Scoreboard scoreboard, Objective objective) {
            this.scoreboard = scoreboard;
            this.objective = objective;
        }
    }
}
