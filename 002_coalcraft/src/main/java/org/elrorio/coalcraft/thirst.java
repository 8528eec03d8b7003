/*
 * Uses each player's experience level as a thirst meter. onEnable writes default config values,
 * then starts three repeating main-thread tasks: one lowers every online player's level by one,
 * one zeroes the progress bar and caps levels at 20, and checkKill harms players whose level is
 * zero or below. Drinking a water bottle raises the level, new players start at 20, and death
 * resets it to 20. The tasks and handlers share state only through player levels and the plugin
 * config.
 */
package org.elrorio.coalcraft;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class thirst extends JavaPlugin implements Listener{

	@Override
	public void onEnable(){
		Bukkit.broadcastMessage("[XpThirst] Plugin Enabled");
		Bukkit.broadcastMessage("[XpThirst] Checking For Config Update");
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.broadcastMessage("[XpThirst] Config Saved");
		Bukkit.broadcastMessage("[XpThirst] Plugin Enabled");
		// killDelay, in ticks, is used as both the first delay and the period; it is read only
		// here, so later config edits take effect only after the plugin enables again.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				checkKill();
			}
		}, getConfig().getLong("killDelay"), getConfig().getLong("killDelay"));
		// Clears progress and caps everyone's level at 20
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				for(Player all : getServer().getOnlinePlayers()){
					all.setExp(0);
					if(all.getLevel() > 20){ 
						all.setLevel(20);
					}
				}
			}
		}, getConfig().getLong("overDelay"), getConfig().getLong("overDelay"));
		// Thirst: everyone loses one level per period
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				for(Player all : getServer().getOnlinePlayers()){
					all.setLevel(all.getLevel() - 1);
				}
			}
		}, getConfig().getLong("thirstDelay"), getConfig().getLong("thirstDelay"));
		// The event handlers below only fire once this registration has run.
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable(){
		Bukkit.broadcastMessage("[XpThirst] Plugin Diabled");
	}
	
	@EventHandler
	public void onPlayerItemConsumeEvent(PlayerItemConsumeEvent e){
		Player player = e.getPlayer();
		ItemStack hand = player.getItemInHand();
		// Durability 0 on a potion is a plain water bottle
		if(hand.getType() == Material.POTION && hand.getDurability() == 0){
			player.setLevel(player.getLevel() + getConfig().getInt("waterBottleGain"));
		}
	}
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event){
		Player player = event.getPlayer();
		if (!player.hasPlayedBefore()){
			Bukkit.broadcastMessage("join.new");
			player.setLevel(20);
		}
	}
	
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event){
		// A death that drops no experience and has no player killer is reported as thirst.
		if (event.getDroppedExp() < 1 && !(event.getEntity().getKiller() instanceof Player)){
			event.setDeathMessage(event.getEntity().getPlayerListName() + " died of thirst");
		}
		
		// Each death resets the level to 20 and drops no experience.
		event.setNewLevel(20);
		event.setDroppedExp(0);
	}
	
	public void checkKill(){
		for(Player all : getServer().getOnlinePlayers()){
			if(!all.isDead()){
				if(all.getLevel() < 1){
					// Example: with 20 health and killDamage 4, damage(16) aims to leave 4 health;
					// at 4 health or less, the full health is dealt instead.
					if(all.getHealth() > getConfig().getInt("killDamage")){
						if(!all.hasPermission("xpThirst.noDamage")){
							all.damage(all.getHealth() - getConfig().getInt("killDamage"));
						}
					}else{
						if(!all.hasPermission("xpThirst.noDamage")){
							all.damage(all.getHealth());
						}
					}
				}
			}
		}
	}

}
