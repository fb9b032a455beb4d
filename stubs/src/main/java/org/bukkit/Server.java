// Stand-in for the Bukkit server API: a server that loads plug-in jars, runs 20 ticks a second and
// between ticks runs the console lines read from standard input.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.*;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final Map<String, Double> balances = new HashMap<>();
    public final File pluginsFolder;
    private long currentTick;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    /** Creates and enables the plug-in that plugin.yml names. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        enable(plugin, description);
        return plugin;
    }

    public void enable(JavaPlugin plugin, Map<?, ?> description) {
        plugin.init(this, description);
        pluginManager.plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        // Unlike Bukkit, disabling here neither cancels the plug-ins' scheduled tasks nor
        // unregisters their listeners, so tasks keep running on later ticks.
        for (JavaPlugin plugin : pluginManager.plugins) plugin.onDisable();
    }

    public void schedule(BukkitRunnable task, long delay) {
        task.nextTick = currentTick + Math.max(1, delay);
        tasks.add(task);
    }

    /** Runs the tasks that are due; a task that throws is reported and kept. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (task.nextTick > currentTick) continue;
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (task.period > 0) task.nextTick += task.period;
            else tasks.remove(task);
        }
    }

    public Player join(String name) throws ReflectiveOperationException {
        Player player = new Player(name);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) throws ReflectiveOperationException {
        pluginManager.callEvent(new PlayerQuitEvent(players.get(name)));
        players.remove(name);
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        for (JavaPlugin plugin : pluginManager.plugins) {
            Command command = plugin.getCommand(words[0]);
            if (command != null) {
                // The executor's boolean result is ignored here; Bukkit sends the command's usage
                // message when it returns false.
                command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    /** The sidebar as the client shows it: the title, then the entries from the highest score down. */
    public List<String> sidebar(Player player) {
        List<String> lines = new ArrayList<>();
        Scoreboard board = player.getScoreboard();
        Objective objective = board == null ? null : board.objective;
        if (objective != null && objective.slot == DisplaySlot.SIDEBAR) {
            lines.add(objective.displayName);
            objective.scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> lines.add(e.getKey()));
        }
        return lines;
    }

    public static String plain(String text) { return text.replaceAll("\u00a7.", ""); }

    void console(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 3);
        if (words[0].equals("join")) join(words[1]);
        else if (words[0].equals("quit")) quit(words[1]);
        else if (words[0].equals("op")) players.get(words[1]).op = true;
        else if (words[0].equals("player")) dispatch(players.get(words[1]), words[2]);
        else if (words[0].equals("show")) {
            List<String> lines = sidebar(players.get(words[1]));
            System.out.println(lines.isEmpty() ? "(no sidebar)" : plain(String.join("\n", lines)));
        } else if (words[0].equals("eco")) {
            // The first balance brings a plug-in named Vault and an economy.
            if (balances.isEmpty()) {
                enable(new JavaPlugin(), Collections.singletonMap("name", "Vault"));
                servicesManager.register(Economy.class, player -> balances.getOrDefault(player.getName(), 0.0));
            }
            balances.put(words[1], Double.valueOf(words[2]));
        } else dispatch(message -> System.out.println(plain(message)), line);
    }

    /** Loads the plug-in jars named, then runs ticks and console lines until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String jar : args) server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(input::add);
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (long next = System.currentTimeMillis() + 50; ; next += 50) {
            for (String line; (line = input.poll()) != null; ) {
                if (line.equals("stop")) {
                    server.stop();
                    System.exit(0);
                }
                try {
                    server.console(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
