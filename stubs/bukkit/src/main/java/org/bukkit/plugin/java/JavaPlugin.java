// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements CommandExecutor {

    private Server server;
    private PluginDescriptionFile description;
    private URL pluginYml;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;
    private boolean enabled;

    /** Called by the server after it creates the plug-in from the plugin.yml found at pluginYml. */
    public void init(Server server, PluginDescriptionFile description, URL pluginYml, File dataFolder) {
        this.server = server;
        this.description = description;
        this.pluginYml = pluginYml;
        this.dataFolder = dataFolder;
        logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                // Prints only the formatted message to standard output, dropping the level and any
                // attached exception, unlike Bukkit's plug-in logger, which passes whole records
                // on to the server's log.
                System.out.println("[" + getName() + "] " + new SimpleFormatter().formatMessage(record));
            }
        };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables the plug-in, calling onEnable or onDisable. */
    public void setEnabled(boolean enabled) {
        // Runs onEnable or onDisable even when the state does not change, whereas Bukkit does
        // nothing then.
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    /** config.yml in the data folder, with the config.yml beside the plug-in's plugin.yml as defaults. */
    public YamlConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            try (InputStream in = new URL(pluginYml, "config.yml").openStream()) {
                YamlConfiguration defaults = new YamlConfiguration();
                defaults.load(in);
                config.setDefaults(defaults);
            } catch (IOException e) {
                // the plug-in bundles no config.yml
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
