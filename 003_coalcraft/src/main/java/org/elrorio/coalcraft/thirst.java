/*
 * Turns each player's experience display into a thirst bar: by default the XP level counts thirst
 * points, and with displayPercentageOnly the bar fraction (0 to 0.99) does instead. The player's
 * XP is the only shared state, read and written by four repeating sync tasks set up at enable:
 * drain thirst, clamp the display, hurt players whose bar is empty, and apply debuffs. Event
 * handlers refill on drinking, initialise new players, reset on gamemode change and on death, and
 * pick death messages. Config values are read afresh on every use.
 */
package org.elrorio.coalcraft;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

//this plugin uses exp from xp bar as in game attribute for thirst
//this plugin turns exp into thirst bar: at interval exp (or thirst bar) decreases, when thirst bar gets to 0 player takes damage, and debuffs are applied below the levels set in config
//when player consumes water bottle or potion they regain exp

public class thirst extends JavaPlugin implements Listener{

	@Override
	public void onEnable() {
		Bukkit.broadcastMessage("[XpThirst] Plugin Enabled");
		Bukkit.broadcastMessage("[XpThirst] Checking For Config Update");
		// copyDefaults(true) merges the bundled default keys into the loaded config, and
		// saveConfig writes them out, so keys missing from an existing file get added.
		this.getConfig().options().copyHeader(true);
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		Bukkit.broadcastMessage("[XpThirst] Config Saved");
		Bukkit.broadcastMessage("[XpThirst] Plugin Enabled");
		// Delay and period are both killDelay ticks, so the first damage check runs one full
		// period after enable.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			@Override public void run() { 
				checkKill();
			}
		}, getConfig().getLong("killDelay"), getConfig().getLong("killDelay"));
		// The task is scheduled only if effects is true at enable; the check inside re-reads the
		// flag each run, but turning it on later never schedules the task.
		if (getConfig().getBoolean("effects")) {
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
				@Override public void run() { 
					if (getConfig().getBoolean("effects")) {
						for (Player all : Bukkit.getServer().getOnlinePlayers())
							checkEfect(all);
					}
				}
			}, getConfig().getLong("effectDelay"), getConfig().getLong("effectDelay"));
		}
		// Keeps the display in its mode's range. In level mode the bar fraction is zeroed and the
		// level is capped, e.g. originalThirst 20 and level 25 after drinking gives 20. In
		// percentage mode any level above 0 becomes level 0 with a 0.99 bar. Both modes then floor
		// negatives at 0.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			@Override public void run() { 
				for (Player all : Bukkit.getServer().getOnlinePlayers()) {
					if (getConfig().getBoolean("displayPercentageOnly") == false) {
						all.setExp(0.0f);
						if (all.getLevel() > getConfig().getInt("originalThirst"))
							all.setLevel(getConfig().getInt("originalThirst"));
					} else if (all.getLevel() > 0 || all.getExp() > 0.99f) { 
						all.setLevel(0);
						all.setExp(0.99f);
					}
					if (all.getLevel() < 0)
						all.setLevel(0);
					if (all.getExp() < 0)
						all.setExp(0.0f);
				}
			}
		}, getConfig().getLong("overDelay"), getConfig().getLong("overDelay"));
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			@Override public void run() { 
				for (Player all : Bukkit.getServer().getOnlinePlayers()) { 
					// A player is drained unless some safe rule matches. The xpThirst.noDamage
					// permission is not checked here, so those players still lose thirst and are
					// only spared damage and debuffs.
					if (!(all.isOp() && getConfig().getBoolean("safeOp")) && !(all.getGameMode() == GameMode.CREATIVE && getConfig().getBoolean("safeCreative")) && !(all.getGameMode() == GameMode.SURVIVAL && getConfig().getBoolean("safeSurvival")) && !(all.getGameMode() == GameMode.ADVENTURE && getConfig().getBoolean("safeAdventure"))) {
							// In percentage mode a full 0.99 bar needs 20 drains to drop below 0
							// (0.99 - 20 × 0.05 = -0.01), after which the clamp task floors it at
							// 0.
							if (getConfig().getBoolean("displayPercentageOnly") == false)
								all.setLevel(all.getLevel() - 1);
							else
								all.setExp(all.getExp() - 0.05f);
					}
				}
			}
		}, getConfig().getLong("thirstDelay"), getConfig().getLong("thirstDelay"));
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable() {
		Bukkit.broadcastMessage("[XpThirst] Plugin Diabled");
	}
			
	@EventHandler
	public void onPlayerItemConsumeEvent(PlayerItemConsumeEvent event) {
		Player player = event.getPlayer();
		// Only the held item's material is checked, so every kind of Material.POTION refills the
		// same amount.
		ItemStack hand = player.getItemInHand();
		if (hand.getType() == Material.POTION) {
			if (getConfig().getBoolean("displayPercentageOnly") == false)
				player.setLevel(player.getLevel() + getConfig().getInt("waterBottleGain"));
			else
				player.setExp(player.getExp() + getConfig().getInt("waterBottlePercentGain") / 100.0f);
		}
	}
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// getLastPlayed returns 0 for a player who has never joined before, so only first-time
		// players are initialised.
		if (player.getLastPlayed() == 0) {
			if (getConfig().getBoolean("messages")) {
				player.sendMessage("[XpThirst] Welcome " + player.getName());
				player.sendMessage("[XpThirst] Your exp bar has been converted into a thirst bar. It will slowly decrease and your job it to keep it full. Yo will get debuffs and die when your thirst bat reaches closer and closer to 0.");
				player.sendMessage("[XpThirst] You can re fill the thirst bar by " + getConfig().getInt("waterBottleGain") + " points every time you drink a water bottle or potion.");
				player.sendMessage("[XpThirst] Have fun and way the bottles be ever in your favor!");
			}
			// In percentage mode, level 1 is a marker: the next clamp run sees a level above 0 and
			// turns it into level 0 with a full 0.99 bar.
			if (getConfig().getBoolean("displayPercentageOnly") == false) 
				player.setLevel(getConfig().getInt("originalThirst"));
			else
				player.setLevel(1);
		}
	}
	
	@EventHandler
	public void onPlayerGameModeChangeEvent(PlayerGameModeChangeEvent event) {
		Player player = event.getPlayer();
		// Refills the bar whenever the gamemode changes.
		if (getConfig().getBoolean("gamemodeChangeReset")) {
			if (getConfig().getBoolean("displayPercentageOnly") == false)
				player.setLevel(getConfig().getInt("originalThirst"));
			else
				player.setExp(0.99f);
		}
	}
	
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event) {
		// The death counts as thirst only if no player killed them and the bar is empty: level
		// below 1, or bar fraction below 0.01.
		if (event.getEntity().getKiller() == null && ((getConfig().getBoolean("displayPercentageOnly") == false && event.getEntity().getLevel() < 1) || (getConfig().getBoolean("displayPercentageOnly") == true && event.getEntity().getExp() < 0.01))) {
			// nextInt(7) returns 0 to 6, one value for each message below.
			switch (new Random().nextInt(7)) {
			case 0:
				event.setDeathMessage(event.getEntity().getPlayerListName() + " died of thirst");
				break;
			case 1:
				event.setDeathMessage(event.getEntity().getPlayerListName() + "'s throat turned to sandpaper");
				break;
			case 2:
				event.setDeathMessage(event.getEntity().getPlayerListName() + " forgot to drink");
				break;
			case 3:
				event.setDeathMessage(event.getEntity().getPlayerListName() + " is in a better place now, with water");
				break;
			case 4:
				event.setDeathMessage(event.getEntity().getPlayerListName() + " was THIS close to water");
				break;
			case 5:
				event.setDeathMessage(event.getEntity().getPlayerListName() + ", it was only a mirage");
				break;
			case 6:
				event.setDeathMessage(event.getEntity().getPlayerListName() + ", there was water right there!");
				break;
			}
		}
		// Sets the respawn values for the active mode, so a player does not come back with an
		// empty bar and die again straight away.
		if (getConfig().getBoolean("displayPercentageOnly") == false)
			event.setNewLevel(getConfig().getInt("originalThirst"));
		else
			event.setNewExp(16);
		// Experience holds thirst here, so no orbs drop for others to collect.
		event.setDroppedExp(0);
	}

	/**
	 * Each run deals killDamage to every online player whose bar is empty, skipping players with
	 * xpThirst.noDamage and anyone matched by a safe rule.
	 */
	public void checkKill() {
		for (Player all : Bukkit.getServer().getOnlinePlayers()) {
			if (((getConfig().getBoolean("displayPercentageOnly") == false && all.getLevel() < 1) || (getConfig().getBoolean("displayPercentageOnly") == true && all.getExp() <= 0)) && all.hasPermission("xpThirst.noDamage") == false)
				if (!((all.isOp() && getConfig().getBoolean("safeOp")) || (all.getGameMode() == GameMode.CREATIVE && getConfig().getBoolean("safeCreative")) || (all.getGameMode() == GameMode.SURVIVAL && getConfig().getBoolean("safeSurvival")) || (all.getGameMode() == GameMode.ADVENTURE && getConfig().getBoolean("safeAdventure"))))
					all.damage(getConfig().getInt("killDamage"));
		}
	}

	public void checkEfect(Player player) {
		// All five effects are cleared every run, including ones from other sources, so a player
		// whose thirst rose above a threshold loses that debuff. Debuffs still due are added back
		// below.
		player.removePotionEffect(PotionEffectType.SLOW);
		player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
		player.removePotionEffect(PotionEffectType.CONFUSION);
		player.removePotionEffect(PotionEffectType.BLINDNESS);
		player.removePotionEffect(PotionEffectType.HUNGER);
		// the percentage display loses 0.05 where the level loses 1, so it stands for that many levels
		int level = player.getLevel();
		if (getConfig().getBoolean("displayPercentageOnly") == true)
			level = Math.round(player.getExp() / 0.05f);
		if (player.hasPermission("xpThirst.noDamage") == false) {
			if (!((player.isOp() && getConfig().getBoolean("safeOp")) || (player.getGameMode() == GameMode.CREATIVE && getConfig().getBoolean("safeCreative")) || (player.getGameMode() == GameMode.SURVIVAL && getConfig().getBoolean("safeSurvival")) || (player.getGameMode() == GameMode.ADVENTURE && getConfig().getBoolean("safeAdventure")))) {
				// Each threshold is a strict less-than. The 9999999-tick duration keeps the effect
				// active until the next run clears it, and the amplifier comes from config, where
				// 0 is level I.
				if (level < getConfig().getLong("slowEffectAtLevel") && getConfig().getBoolean("slowEffect"))
					player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 9999999, getConfig().getInt("slowEffectLevel")));
				if (level < getConfig().getLong("slowMiningEffectAtLevel") && getConfig().getBoolean("slowMiningEffect"))
					player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 9999999, getConfig().getInt("slowMiningEffectLevel")));
				if (level < getConfig().getLong("confusionEffectAtLevel") && getConfig().getBoolean("confusionEffect"))
					player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 9999999, getConfig().getInt("confusionEffectLevel")));
				if (level < getConfig().getLong("blindnessEffectAtLevel") && getConfig().getBoolean("blindnessEffect"))
					player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 9999999, getConfig().getInt("blindnessEffectLevel")));
				if (level < getConfig().getLong("hungerEffectAtLevel") && getConfig().getBoolean("hungerEffect"))
					player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 9999999, getConfig().getInt("hungerEffectLevel")));
			}
		}
	}
}
