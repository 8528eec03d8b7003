/*
 * Turns each player's experience level into a thirst meter. onEnable reads the config and starts
 * up to four repeating tasks. One lowers every online player's level by one, one keeps the level
 * between 0 and 20 and empties the bar progress, one damages players at level 0 or below, and one,
 * if effects is on at startup, applies debuffs as the level drops. Event handlers refill the meter
 * when a potion is drunk and set it to 20 on first join, on death and, when configured, on a game
 * mode change.
 */
package org.elrorio.coalcraft;

import java.util.Random;

import org.bukkit.Bukkit;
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

public class thirst extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		Bukkit.broadcastMessage("[XpThirst] Plugin Enabled");

		Bukkit.broadcastMessage("[XpThirst] Checking For Config Update");
		// Adds any missing default keys to the config and writes the file before the delay values
		// below are read.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.broadcastMessage("[XpThirst] Config Saved");
		Bukkit.broadcastMessage("[XpThirst] Plugin Enabled");
		// Each delay is read once here and used as both the first delay and the period, so
		// changing it later has no effect on the running task.
		getServer().getScheduler().scheduleSyncRepeatingTask(this,
				new Runnable() {
					@Override
					public void run() {
						checkKill();
					}
				}, getConfig().getLong("killDelay"),
				(getConfig().getLong("killDelay")));
		// This outer check decides whether the task is scheduled at all. The inner check only
		// skips the work when effects later reads false.
		if(getConfig().getBoolean("effects")){
			getServer().getScheduler().scheduleSyncRepeatingTask(this,
					new Runnable() {
				@Override
				public void run() {
					if(getConfig().getBoolean("effects")){
						for (Player all : getServer().getOnlinePlayers()) {
							checkEfect(all);
						}
					}else{
						return;
					}
				}
			}, getConfig().getLong("effectDelay"),
			(getConfig().getLong("effectDelay")));
		}
		// This clamp runs on its own period, so the level can briefly leave 0..20 between runs.
		// For example, a player at level 18 who drinks with a gain of 5 shows 23 until this task
		// sets it back to 20.
		getServer().getScheduler().scheduleSyncRepeatingTask(this,
				new Runnable() {
			@Override
			public void run() {
				for (Player all : getServer().getOnlinePlayers()) {
					// Zeroing the progress bar leaves only the level number as the visible meter.
					all.setExp(0F);
					if (all.getLevel() > 20) {
						all.setLevel(20);
					}
					if (all.getLevel() < 0) {
						all.setLevel(0);
					}
				}
			}
		}, getConfig().getLong("overDelay"),
		(getConfig().getLong("overDelay")));
		getServer().getScheduler().scheduleSyncRepeatingTask(this,
				new Runnable() {
			@Override
			public void run() {
				for (Player all : getServer().getOnlinePlayers()) {
					// There is no floor here, so level 0 becomes -1 until the clamp task runs.
					all.setLevel(all.getLevel() - 1);
				}
			}
		}, getConfig().getLong("thirstDelay"), (getConfig()
				.getLong("thirstDelay")));
		getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		Bukkit.broadcastMessage("[XpThirst] Plugin Diabled");

	}

	@EventHandler
	public void onPlayerItemConsumeEvent(PlayerItemConsumeEvent event) {
		Player player = event.getPlayer();
		// This tests the item in hand, not the consumed item, and it accepts any potion type.
		ItemStack hand = player.getItemInHand();
		if (hand.getType() == Material.POTION) {
			player.setLevel(player.getLevel() + getConfig().getInt("waterBottleGain"));
		}
	}

	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// A last-played time of 0 marks a player's first join, so only new players get the welcome
		// and a full meter.
		if (player.getLastPlayed() == 0) {
			if(getConfig().getBoolean("messages")){
				player.sendMessage("[XpThirst] Welcome " + player.getName());
				player.sendMessage("[XpThirst] Your exp bar has been converted into a thirst bar. It will slowly decrease and your job it to keep it full. Yo will get debuffs and die when your thirst bat reaches closer and closer to 0.");
				player.sendMessage("[XpThirst] You can re fill the thirst bar by "
						+ getConfig().getInt("waterBottleGain") + " points every time you drink a water bottle or potion.");
				player.sendMessage("[XpThirst] Have fun and way the bottles be ever in your favor!");
			}
			player.setLevel(20);
		}
	}

	@EventHandler
	public void onPlayerGameModeChangeEvent(PlayerGameModeChangeEvent event) {
		Player player = event.getPlayer();
		if (getConfig().getBoolean("gamemodeChangeReset")) {
			player.setLevel(20);
		}
	}

	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event) {
		// A death that drops no experience and has no player killer counts as thirst. nextInt(7)
		// picks one of the seven messages, cases 0 to 6.
		if (event.getDroppedExp() < 1
				&& event.getEntity().getKiller() == null) {
			switch (new Random().nextInt(7)) {
			case 0:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ " died of thirst");
				break;
			case 1:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ "'s throat turned to sandpaper");
				break;
			case 2:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ " forgot to drink");
				break;
			case 3:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ " is in a better place now, with water");
				break;
			case 4:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ " was THIS close to water");
				break;
			case 5:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ ", it was only a mirage");
				break;
			case 6:
				event.setDeathMessage(event.getEntity().getPlayerListName()
						+ ", there was water right there!");
				break;
			}
		}
		// The player respawns at a full meter of 20, and the level is not dropped as experience
		// orbs.
		event.setNewLevel(20);
		event.setDroppedExp(0);
	}

	public void checkKill() {
		for (Player all : getServer().getOnlinePlayers()) {
			// The test level < 1 also catches negative levels left between clamp runs. Ops and
			// holders of xpThirst.noDamage are exempt.
			if ((all.getLevel() < 1) && (!all.hasPermission("xpThirst.noDamage")) && (!all.isOp())) {
				all.damage(getConfig().getInt("killDamage"));
			}
		}
	}

	public void checkEfect(Player player) {
		// All three effects are cleared on every run and then re-added from the current level, so
		// they disappear once the player drinks above the thresholds. At level 3 only slowness 0
		// applies. At level 1 or lower, slowness 1, mining fatigue and nausea are also added, each
		// only if its own config flag is set.
		player.removePotionEffect(PotionEffectType.SLOW);
		player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
		player.removePotionEffect(PotionEffectType.CONFUSION);
		if (player.getLevel() < 4 && getConfig().getBoolean("slowEffect")) {
			player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW,
					9999999, 0));
		}
		if (player.getLevel() < 2) {
			if(getConfig().getBoolean("slowEffect")){
				player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW,
					9999999, 1));
			}
			if(getConfig().getBoolean("slowMiningEffect")){
				player.addPotionEffect(new PotionEffect(
					PotionEffectType.SLOW_DIGGING, 9999999, 0));
			}
			if(getConfig().getBoolean("confusionEffect")){
				player.addPotionEffect(new PotionEffect(
					PotionEffectType.CONFUSION, 9999999, 0));
			}
		}
	}
}
