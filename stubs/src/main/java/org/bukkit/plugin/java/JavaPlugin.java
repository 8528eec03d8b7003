// Stand-in for the Bukkit API (not the real one): a plugin that the stand-in server loads, with its config.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	// plugins/<name>/, set by the server that loads the plugin
	public File dataFolder;
	private FileConfiguration config;

	public void onEnable(){
	}

	public void onDisable(){
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig(){
		if(config == null){
			config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getClassLoader());
		}
		return config;
	}

	public void saveConfig(){
		getConfig().save();
	}
}
