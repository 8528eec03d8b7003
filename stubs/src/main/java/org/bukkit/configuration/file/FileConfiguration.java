// Stand-in for the Bukkit API (not the real one): a plugin's config.yml, with the jar's own config.yml as defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final File file;
	private final Map<String, Object> defaults, values;
	private String header = "";
	private boolean copyDefaults, copyHeader;

	public FileConfiguration(File file, ClassLoader loader){
		this.file = file;
		try{
			String text = new String(loader.getResourceAsStream("config.yml").readAllBytes(), "UTF-8");
			for(String line : text.split("\n")){
				if(!line.startsWith("#")){
					break;
				}
				header += line + "\n";
			}
			defaults = new Yaml().load(text);
			Map<String, Object> saved = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			values = saved == null ? new LinkedHashMap<String, Object>() : saved;
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration options(){
		// Returns this, where Bukkit returns a separate FileConfigurationOptions object.
		return this;
	}

	public FileConfiguration copyDefaults(boolean value){
		copyDefaults = value;
		return this;
	}

	public FileConfiguration copyHeader(boolean value){
		copyHeader = value;
		return this;
	}

	private Object get(String path){
		// Keys are looked up whole, so a dotted path does not reach into nested sections as it
		// does in Bukkit.
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public long getLong(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public int getInt(String path){
		return (int) getLong(path);
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	// Writes the file's values, after the defaults and the header where the options ask for them
	public void save(){
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if(copyDefaults){
			out.putAll(defaults);
		}
		out.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), (copyHeader ? header : "") + new Yaml(options).dump(out));
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
