/*
 * Drives the ConfigurableScoreboard plug-in through the stub server and checks the sidebar it
 * renders. config writes config.yml first, then enableWith starts a fresh Server on the temporary
 * folder, joins one player and loads the plug-in from plugin.yml; that player joins before any
 * listener exists. show strips § codes and joins lines with |, so an empty string means no
 * sidebar.
 */
package Invv.scoreboardPlugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurableScoreboardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private ConfigurableScoreboard plugin;

    private File configFile() {
        // Mirrors JavaPlugin's pluginsFolder/name/config.yml, so plugin.yml must name the plug-in
        // ConfigurableScoreboard.
        return new File(folder.getRoot(), "ConfigurableScoreboard/config.yml");
    }

    private void config(String... lines) throws Exception {
        // Written before enableWith, the file makes saveDefaultConfig skip copying the jar's
        // default.
        configFile().getParentFile().mkdirs();
        Files.write(configFile().toPath(), asList(lines));
    }

    private Player enableWith(String name) throws Exception {
        server = new Server(folder.getRoot());
        Player player = server.join(name);
        plugin = (ConfigurableScoreboard) server.load(getClass().getClassLoader());
        return player;
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    private String show(Player player) {
        return Server.plain(String.join("|", server.sidebar(player)));
    }

    @Test
    public void enableWritesTheConfigAndShowsSidebarsDisableClearsThem() throws Exception {
        Player steve = enableWith("Steve");
        assertTrue(configFile().exists());
        assertEquals("§6§lMÓJ SERWER", server.sidebar(steve).get(0));
        assertEquals(10, server.sidebar(steve).size());
        server.stop();
        assertEquals("", show(steve));
    }

    @Test
    public void sidebarKeepsLinesInOrderWithinFortyCharactersAndRefreshesOnTheInterval() throws Exception {
        // 49 characters, over the 40-character entry limit of Objective.getScore.
        String longLine = "0123456789012345678901234567890123456789012345678";
        config("scoreboard:", "  title: '&cTytuł'", "  update-interval: 5", "  lines: ['" + longLine + "', '', '', '{rank}', B]");
        Player steve = enableWith("Steve");
        ticks(1);
        assertEquals("§cTytuł", server.sidebar(steve).get(0));
        steve.op = true;
        // The op set after tick 1 still shows Gracz at tick 5 and Admin only at tick 6, an
        // interval of 5.
        ticks(4);
        assertTrue(show(steve).endsWith("|Gracz|B"));
        ticks(1);
        // Cut to 36 characters, leaving room for a 4-character code suffix like the one matched in
        // the next test; the two '' lines must be distinct entries to show as two rows.
        assertEquals("Tytuł|" + longLine.substring(0, 36) + "|||Admin|B", show(steve));
    }

    @Test
    public void placeholdersAreFilledFromThePlayerAndTheServer() throws Exception {
        config("scoreboard:", "  lines: ['{player} {displayname} {hp}/{max_hp} {food} {level} {exp} {ping}',",
                "    '{online}/{max_online} {world} {x} {y} {z} {rank}', '{tps_color}{tps} {money} {time} {date}']");
        Player steve = enableWith("Steve");
        steve.getHandle().ping = 42;
        plugin.createScoreboard(steve);
        // Values come from the stub Player's fixed stats and location, Bukkit's fixed 20 slots and
        // the non-op rank Gracz.
        assertTrue(show(steve).contains("|Steve Steve 20/20 20 0 0 42|1/20 world 0 64 -13 Gracz|"));
        // Index 3 is the third configured line; without Vault, money is N/A.
        assertTrue(server.sidebar(steve).get(3).matches("§a20 N/A [0-9:]{8} [0-9/]{10}§.§r"));
    }

    @Test
    public void tpsAveragesTheLastTwentyTickGaps() throws Exception {
        config("scoreboard:", "  lines: ['{tps_color}']");
        Player steve = enableWith("Steve");
        for (int i = 0; i < 3; i++) {
            // Three 100 ms gaps bring the rate to about 10 or less, so tps_color turns red.
            Thread.sleep(100);
            server.tick();
        }
        assertTrue(plugin.getTPS() <= 10);
        plugin.createScoreboard(steve);
        assertTrue(server.sidebar(steve).get(1).startsWith("§c"));
        // 20 quick ticks push the slow gaps out; the exact 20.0 expects faster rates capped at 20.
        ticks(20);
        assertEquals(20.0, plugin.getTPS(), 0);
    }

    @Test
    public void joinShowsTheSidebarTenTicksLaterWhenAutoEnabledAndQuitRemovesIt() throws Exception {
        config("auto-enable: false");
        Player steve = enableWith("Steve");
        ticks(10);
        assertEquals("", show(steve));
        // An empty file loads as a null root, so every getter returns its default and auto-enable
        // is on.
        config();
        plugin.reloadConfig();
        Player alex = server.join("Alex");
        // The join task fires 10 ticks after joining, showing only the title since the empty
        // config has no lines.
        ticks(9);
        assertEquals("", show(alex));
        ticks(1);
        assertEquals("MÓJ SERWER", show(alex));
        server.quit("Alex");
        assertEquals("", show(alex));
    }

    @Test
    public void sbCommandTogglesReloadsAndRefusesTheConsole() throws Exception {
        Player steve = enableWith("Steve");
        Player alex = server.join("Alex");
        server.dispatch(steve, "sb");
        server.dispatch(steve, "sb toggle");
        assertEquals("", show(steve));
        server.dispatch(steve, "sb toggle");
        config("scoreboard:", "  title: Nowy");
        // Refused while Steve is not op, so the old title stays.
        server.dispatch(steve, "sb reload");
        assertTrue(show(steve).startsWith("MÓJ SERWER|"));
        steve.op = true;
        server.dispatch(steve, "sb reload");
        assertEquals("Nowy", show(steve));
        // No tick has passed since Alex joined, so Alex still has no sidebar.
        assertEquals("", show(alex));
        server.dispatch(steve, "sb foo");
        assertEquals(asList("§eUżyj:", "§7/sb toggle - Włącz/wyłącz scoreboard", "§7/sb reload - Przeładuj konfigurację",
                "§aScoreboard wyłączony!", "§aScoreboard włączony!", "§cNie masz uprawnień!", "§aKonfiguracja przeładowana!",
                "§cNieznana komenda!"), steve.messages);
        String[] console = new String[1];
        server.dispatch(message -> console[0] = message, "sb toggle");
        assertEquals("§cTa komenda może być użyta tylko przez gracza!", console[0]);
    }

    @Test
    public void moneyShowsTheBalanceOfTheEconomyThatVaultRegisters() throws Exception {
        config("scoreboard:", "  lines: ['{money}']");
        Player steve = enableWith("Steve");
        assertEquals("MÓJ SERWER|N/A", show(steve));
        server.enable(new JavaPlugin(), Collections.singletonMap("name", "Vault"));
        plugin.createScoreboard(steve);
        assertEquals("MÓJ SERWER|N/A", show(steve));
        server.getServicesManager().register(Economy.class, player -> 12.5);
        plugin.createScoreboard(steve);
        // [.,] allows either locale's decimal separator.
        assertTrue(show(steve).matches("MÓJ SERWER\\|12[.,]50"));
    }
}
