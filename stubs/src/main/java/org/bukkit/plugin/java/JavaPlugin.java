// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private String name;
    private FileConfiguration config;

    /** Called by the server with the plug-in's plugin.yml. */
    public void init(Server server, Map<?, ?> description) {
        this.server = server;
        name = (String) description.get("name");
        Object declared = description.get("commands");
        if (declared instanceof Map) for (Object command : ((Map<?, ?>) declared).keySet()) commands.put((String) command, new Command());
    }

    public void onEnable() { }

    public void onDisable() { }

    public String getName() { return name; }

    public Server getServer() { return server; }

    public Logger getLogger() { return Logger.getLogger(name); }

    /** Null when plugin.yml declares no such command. */
    public Command getCommand(String name) { return commands.get(name); }

    private File getConfigFile() { return new File(new File(server.pluginsFolder, name), "config.yml"); }

    public void saveDefaultConfig() {
        File file = getConfigFile();
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike Bukkit, a missing file throws here rather than giving an empty configuration, and the
     * jar's config.yml is not set as defaults.
     */
    public void reloadConfig() {
        try (Reader reader = Files.newBufferedReader(getConfigFile().toPath())) {
            config = new FileConfiguration(new Yaml().load(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
