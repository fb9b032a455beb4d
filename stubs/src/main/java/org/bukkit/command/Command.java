// Stand-in for the Bukkit server API.
package org.bukkit.command;

/** A command that a plug-in's plugin.yml declares. */
public class Command {
    public CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
