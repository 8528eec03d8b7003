// Stand-in for a Minecraft server and its scheduler and plugin manager (not the real ones):
// loads a plugin jar and plays the players' side from console commands read on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	// Each task: the tick it falls due next, its period, what it runs
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long clock;
	private JavaPlugin plugin;

	public Server(){
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do{
			line = in.readLine();
			line = line == null ? "stop" : line.trim();
			server.command(line);
		}while(!line.equals("stop"));
	}

	// Reads the plugin.yml that the loader holds, creates its main class in plugins/<name>/ and enables it
	public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin.onEnable();
		return plugin;
	}

	public void command(String line){
		String[] word = line.trim().split("\\s+");
		try{
			Player player;
			switch(word[0]){
			case "join":
				player = players.computeIfAbsent(word[1], Player::new);
				online.put(word[1], player);
				callEvent(new PlayerJoinEvent(player));
				player.lastPlayed = System.currentTimeMillis();
				break;
			case "quit":
				online.remove(online(word[1]).getName());
				break;
			case "op":
				online(word[1]).op = true;
				break;
			case "perm":
				online(word[1]).permissions.add(word[2]);
				break;
			case "tick":
				for(long end = clock + Long.parseLong(word[1]); clock < end;){
					clock++;
					for(Object[] task : tasks){
						if((Long) task[0] == clock){
							task[0] = clock + (Long) task[1];
							((Runnable) task[2]).run();
						}
					}
				}
				break;
			case "drink":
				player = online(word[1]);
				player.itemInHand = new ItemStack(Material.valueOf(word[2]), word.length > 3 ? Short.parseShort(word[3]) : 0);
				callEvent(new PlayerItemConsumeEvent(player));
				break;
			case "gamemode":
				player = online(word[1]);
				GameMode mode = GameMode.valueOf(word[2]);
				callEvent(new PlayerGameModeChangeEvent(player));
				player.gameMode = mode;
				break;
			case "damage":
				player = online(word[1]);
				player.killer = word.length > 3 ? online(word[3]) : null;
				player.damage(Double.parseDouble(word[2]));
				player.killer = null;
				break;
			case "status":
				for(Player all : getOnlinePlayers()){
					System.out.println(all);
				}
				break;
			case "stop":
				plugin.onDisable();
				break;
			default:
				throw new IllegalArgumentException("unknown command " + word[0]);
			}
		}catch(RuntimeException e){
			System.out.println("error: " + (e instanceof IllegalArgumentException ? e.getMessage() : e));
		}
	}

	public Player getPlayer(String name){
		return online.get(name);
	}

	private Player online(String name){
		Player player = getPlayer(name);
		if(player == null){
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	public Collection<Player> getOnlinePlayers(){
		return online.values();
	}

	/**
	 * Returns this server, unlike Bukkit, where getScheduler gives a separate BukkitScheduler.
	 */
	public Server getScheduler(){
		return this;
	}

	/**
	 * Likewise returns this rather than a separate PluginManager.
	 */
	public Server getPluginManager(){
		return this;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period){
		tasks.add(new Object[]{clock + delay, period, task});
		return tasks.size();
	}

	/**
	 * The plugin argument is ignored, unlike Bukkit, which records the owning plugin with each
	 * handler.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.add(listener);
	}

	// Calls every @EventHandler method whose parameter takes the event
	public void callEvent(Object event){
		// Handlers run in registration and reflection order, with none of Bukkit's event
		// priorities.
		for(Listener listener : listeners){
			for(Method method : listener.getClass().getMethods()){
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
					try{
						method.invoke(listener, event);
					}catch(ReflectiveOperationException e){
						// A handler's failure is rethrown here, while Bukkit logs it and goes on
						// to the other handlers.
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
